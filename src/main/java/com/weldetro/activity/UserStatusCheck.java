/*
 * Decides whether the user may open a test set by reading one entry of a permission table. The row
 * is chosen from category and type, and the column from position. A non-zero entry returns true. A
 * zero entry returns false and either shows a dialog that leads to the purchase screen or, when
 * not logged in, a toast asking the user to log in.
 */
package com.weldetro.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.weldetro.entity.UserEntity;
import com.weldetro.view.MyAlertDialog;
import com.weldetro.view.MyToast;

public class UserStatusCheck {
    /**
     * Must be an Activity, because canClick casts it to reach the application.
     */
    private Context context;

    public UserStatusCheck(Context context) {
        super();
        this.context = context;
    }

    public boolean canClick(final int category, final int type, final int position) {
        PepecApplication ap = (PepecApplication) ((Activity) context).getApplication();
        UserEntity user = ap.user;
        boolean can = false;
        if (user != null) {
            // Row offsets: category 0 uses row 0, 1 uses 4, 2 uses 9, 3 uses 10, and 4 uses the
            // last row. Categories 0, 1 and 3 add type, so category 1 with type 2 uses row 6;
            // other categories start at 0 and also add type.
            int mold = 0;
            switch (category) {
                case 0:
                    mold = 0;
                    break;
                case 1:
                    mold = 4;
                    break;
                case 2:
                    mold = 9;
                    break;
                case 3:
                    mold = 10;
                    break;
                case 4:
                    mold = user.permission.length - 1;
                    break;
                default:
                    break;
            }
            if (category != 2 && category != 4) {
                mold += type;
            }

            int[] temp = user.permission[mold];
            // A null row or an out-of-range position returns false without a dialog.
            if (temp != null && position < temp.length && position >= 0) {
                if (temp[position] == 0) {
                    if (ap.isLogin()) {
                        MyAlertDialog dialog = new MyAlertDialog(context, null, "是否去支付？", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The purchase code joins category, type and position, e.g. 1, 2
                                // and 3 give "123"; category 2 uses only "2" plus type.
                                ActivityBuilder.turnToPurchaseActivity(context, category != 2 ? (category
                                        + String.valueOf(type) + position) : (category + String.valueOf(type)));
                            }
                        }, null);
                        dialog.show();
                    } else {
                        MyToast.showToast(context, "您还未登录，请登录！");
                    }
                } else {
                    can = true;
                }
            }
        }
        // True only when a user exists and the permission entry is non-zero.
        return can;
    }
}
