/*
 * Shows one section of a test set at a time. It uses five section layouts (listening, answer,
 * repeating, simulated, OPI) chosen by position, or a fixed answer or repeating layout for
 * lettered sets with type -1 or -2. loadData reads the launch bundle and fills listEntity either
 * from a bundled JSON asset or from the server's "obtain" request. updateUI then rebuilds the
 * screen through setUI and schedules a sound cue and a spoken question. position, currentIndex and
 * savedIndex hold the navigation state: the back and next arrows move between sections, remember
 * the question reached in each section, and reload its data.
 */
package com.weldetro.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldetro.R;
import com.weldetro.entity.TestSetEntity;
import com.weldetro.entity.TestSetHttpEntity;
import com.weldetro.util.AssetUtil;
import com.weldetro.util.DataStoreUtil;
import com.weldetro.util.DensityUtil;
import com.weldetro.util.HttpHelper;
import com.weldetro.util.ImageLoaderUtils;
import com.weldetro.view.MyToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import media.MySoundPool;

public class TestSetSectionActivity extends BaseActivity {
    private ImageView promptImageView;
    private ImageView promptImageView2;
    private LinearLayout optionLayout;
    private RadioGroup group;
    private TextView promptTv;
    /**
     * Question index remembered per section when leaving it with Next; four slots cover sections 0
     * to 3, because section 4 is last and is never left forward.
     */
    private int[] savedIndex = new int[4];
    /**
     * position is the current section, 0 to 4, and starts at 0; lastPosition is the section whose
     * layout is installed, so setUI swaps layouts only when the section changes.
     */
    protected int position, type, lastPosition;
    /**
     * Bundle value "position"; for lettered sets it selects the asset or purchase code and gives
     * the title letter.
     */
    private int index;
    protected ArrayList<TestSetEntity> listEntity;
    /**
     * Set only by getTitleStr for lettered sets; while null, the answer and repeating screens use
     * fixed resource titles.
     */
    private String titleStr = null;
    /**
     * Set in onStop and cleared in onResume; QuestionTask drops its cue while this is true.
     */
    private boolean activityIsStop;
    /**
     * Set only from a successful server response; asset loads leave the previous value in place.
     */
    protected String imagePath;
    /**
     * This initializer runs while position is still 0, so the position == 3 tests are always false
     * here and its placeholder is prompt2; section 3 builds its own from it with prompt1.
     */
    private final DisplayImageOptions PROMPT_OPTION = new DisplayImageOptions.Builder().showImageOnLoading(position == 3 ? R.drawable.prompt1 : R.drawable.prompt2).showImageForEmptyUri(position == 3 ? R.drawable.prompt1 : R.drawable.prompt2)
            .showImageOnFail(position == 3 ? R.drawable.prompt1 : R.drawable.prompt2).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(false).considerExifParams(true)
            .build();

    /**
     * Lettered sets pick their layout by type on every call; numbered sections install a layout
     * only when position differs from lastPosition. Since lastPosition starts at 0, the first
     * showing of section 0 relies on the layout from getContentViewId. Section 0 disables
     * recording; sections 1 and 2 call stop() on entry, the others stopSpeech().
     */
    public void setUI() {
        if (type == -1) {
            enableRecord();
            setLayoutId(R.layout.layout_section_answer);
            enableNextPartArrow(false, this);
            setAnswerUI();
        } else if (type == -2) {
            enableRecord();
            setLayoutId(R.layout.layout_section_repeating);
            setRepeatingUI();
        } else {
            // The next-part arrow is hidden only on the last section.
            if (position == 4) {// 最后一个部分
                enableNextPartArrow(false, this);
            } else {
                enableNextPartArrow(true, this);
            }
            switch (position) {
                case 0:
                    disableRecord();
                    if (lastPosition != position) {
                        stopSpeech();
                        setLayoutId(R.layout.layout_section_listening);
                        lastPosition = position;
                    }
                    setListeningUI();
                    break;
                case 1:
                    enableRecord();
                    if (lastPosition != position) {
                        stop();
                        setLayoutId(R.layout.layout_section_answer);
                        lastPosition = position;
                    }
                    setAnswerUI();
                    break;
                case 2:
                    enableRecord();
                    if (lastPosition != position) {
                        stop();
                        setLayoutId(R.layout.layout_section_repeating);
                        lastPosition = position;
                    }
                    setRepeatingUI();
                    break;
                case 3:
                    enableRecord();
                    if (lastPosition != position) {
                        stopSpeech();
                        setLayoutId(R.layout.layout_section_simulated);
                        lastPosition = position;
                    }
                    setSimulatedUI();
                    break;
                case 4:
                    enableRecord();
                    if (lastPosition != position) {
                        stopSpeech();
                        setLayoutId(R.layout.layout_section_opi);
                        lastPosition = position;
                    }
                    setOpiUI();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getAnswer() {
        // Answer of the question at currentIndex; null until data has loaded.
        return listEntity != null ? listEntity.get(currentIndex).answer : null;
    }

    @Override
    public int getContentViewId() {
        // Stays 0 for any position outside 0 to 4.
        int id = 0;
        switch (position) {
            case 0:// 第一部分
                id = R.layout.layout_section_listening;
                break;
            case 1:// 第二部分
                id = R.layout.layout_section_answer;
                break;
            case 2:// 第三部分
                id = R.layout.layout_section_repeating;
                break;
            case 3:// 第四部分
                id = R.layout.layout_section_simulated;
                break;
            case 4:// 第五部分
                id = R.layout.layout_section_opi;
                break;
        }
        return id;
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
        Bundle b = getIntent().getBundleExtra("data");
        type = b.getInt("type");
        index = b.getInt("position");

        // Set 0 of type -1 comes from the asset json/310.json; other sets are fetched with
        // purchase code "31" plus index, e.g. index 2 gives "312".
        if (type == -1) {
            if (index == 0) {
                String data = AssetUtil.getData(this, "json/31" + index + ".json");
                TestSetHttpEntity httpEntity = JSON.parseObject(data, TestSetHttpEntity.class);
                listEntity = httpEntity.data;
                // The asset path runs updateUI 500 ms later through myHandler, so a currentIndex
                // assigned right after loadData in onClick is already in place.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                }, 500);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("purchase_type", "31" + index);
                params.put("email", DataStoreUtil.getInstance(this).getDataFromDb("email", ""));
                obtainDataFromServer(params);

            }
        } else if (type == -2) {
            // Same scheme as type -1, with the prefix "41".
            if (index == 0) {
                String data = AssetUtil.getData(this, "json/41" + index + ".json");
                TestSetHttpEntity httpEntity = JSON.parseObject(data, TestSetHttpEntity.class);
                listEntity = httpEntity.data;
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                }, 500);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("purchase_type", "41" + index);
                params.put("email", DataStoreUtil.getInstance(this).getDataFromDb("email", ""));
                obtainDataFromServer(params);
            }
        } else if (type == 0) {
            // Type 0 reads one asset per section, e.g. position 3 gives
            // json/test_set_section_3.json.
            String data = AssetUtil.getData(this, "json/test_set_section_" + position + ".json");
            TestSetHttpEntity httpEntity = JSON.parseObject(data, TestSetHttpEntity.class);
            listEntity = httpEntity.data;
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            }, 500);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // Purchase code is "2", then type, then position; e.g. type 1 and position 3 give
            // "213".
            params.put("purchase_type", "2" + type + position);
            params.put("email", DataStoreUtil.getInstance(this).getDataFromDb("email", ""));
            obtainDataFromServer(params);
        }
    }

    private void obtainDataFromServer(HashMap<String, String> params) {
        // No request is made without parameters.
        if (params == null || params.isEmpty()) {
            return;
        }
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.doGet("obtain", params, new HttpHelper.ResultListener() {
            @Override
            public void onResult(JSONObject result) {
                // A null result is ignored and the screen stays as it was.
                if (result != null) {
                    TestSetHttpEntity httpEntity = JSON.toJavaObject(result, TestSetHttpEntity.class);
                    // A non-zero code shows the server's msg as a toast and leaves listEntity
                    // unchanged.
                    if (httpEntity.code == 0) {
                        listEntity = httpEntity.data;
                        imagePath = httpEntity.imagePath;
                        updateUI();
                    } else {
                        MyToast.showToast(TestSetSectionActivity.this,
                                httpEntity.msg);
                    }
                }
            }
        }, true);
    }

    private void setListeningUI() {
        if (listEntity == null) {
            return;
        }
        setTitle(R.string.listening_c);
        TestSetEntity entity = listEntity.get(currentIndex);
        if (entity == null) {
            return;
        }

        optionLayout = (LinearLayout) findViewById(R.id.option_layout);
        // The old RadioGroup is removed and a new one built on each call, so a choice made on the
        // previous question is not carried over.
        optionLayout.removeAllViews();
        group = new RadioGroup(this);
        group.setBackgroundResource(R.drawable.text_bg_round_rect);
        group.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 10),
                DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 10));
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layParam.topMargin = DensityUtil.dp2px(this, 20);
        optionLayout.addView(group, layParam);
        group.removeAllViews();
        TextView promptTv = (TextView) findViewById(R.id.question_txt_title);
        String question = "Question " + (currentIndex + 1);
        // Zero-based indices 5, 8 and 11 are Questions 6, 9 and 12, the first of each shared
        // exchange, and they get an extra note line.
        if (currentIndex == 5) {
            question += "\r\n\r\nQuestions 6-8 are based on the following exchange.";
        } else if (currentIndex == 8) {
            question += "\r\n\r\nQuestions 9-11 are based on the following exchange.";
        } else if (currentIndex == 11) {
            question += "\r\n\r\nQuestions 12-15 are based on the following exchange.";
        }
        SpannableStringBuilder style = new SpannableStringBuilder(question);
        // Text from the first line break to the end is shrunk to 15 dp (true means dip units); a
        // plain header has no break and is set unstyled.
        if (question.indexOf("\r\n") > 0) {
            style.setSpan(new AbsoluteSizeSpan(15, true), question.indexOf("\r\n"), question.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            promptTv.setText(style);
        } else {
            promptTv.setText(question);
        }
        JSONArray options = entity.options;
        // One RadioButton is added per option string; if getString throws, the button is still
        // added without text.
        for (int i = 0; i < options.size(); i++) {
            RadioButton btn = new RadioButton(this);
            btn.setTextColor(Color.BLACK);
            try {
                btn.setText(options.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            group.addView(btn);
        }
        updateFootButtonStatus();
    }

    private void setRepeatingUI() {
        // titleStr is non-null only for lettered sets, whose letter then becomes the title.
        if (titleStr == null) {
            setTitle(R.string.repeating_title);
        } else {
            setTitle(titleStr);
        }

        TextView title = (TextView) findViewById(R.id.section_title);
        title.setText("Question 1" + "\r\n\r\n" + "Question 2" + "\r\n\r\n" + "Question 3");
        title.setVisibility(View.VISIBLE);
        // The record view stays hidden until recordEnd reveals it, and tapping it plays the
        // recording through onClick.
        findViewById(R.id.record_iv).setVisibility(View.GONE);
        findViewById(R.id.record_iv).setOnClickListener(this);
        updateFootButtonStatus();
    }

    private void setAnswerUI() {
        TextView title = (TextView) findViewById(R.id.repeat_title);
        // Without titleStr the repeat_title label is hidden; with it, the three question labels
        // are shown unless type is -1, where the label keeps its layout state.
        if (titleStr == null) {
            setTitle(R.string.story_retelling_title);
            title.setVisibility(View.GONE);
        } else {
            setTitle(titleStr);
            if (type != -1) {
                title.setText("Question 1" + "\r\n\r\n" + "Question 2" + "\r\n\r\n" + "Question 3");
                title.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.record_iv12).setVisibility(View.GONE);
        findViewById(R.id.record_iv12).setOnClickListener(this);
        updateFootButtonStatus();
    }

    private void setSimulatedUI() {
        setTitle(R.string.simulated_title);
        // The title is set before the null check, so the header shows while data is still loading.
        if (listEntity == null) {
            return;
        }
        TestSetEntity entity = listEntity.get(currentIndex);
        TextView title = (TextView) findViewById(R.id.section_simulated_title);
        title.setText("Question " + (currentIndex + 1));
        promptTv = (TextView) findViewById(R.id.prompt_text);
        promptImageView = (ImageView) findViewById(R.id.prompt_iv);
        promptTv.setText(entity.prompt);

        // INVISIBLE keeps the view's space, unlike the GONE used in other sections.
        findViewById(R.id.record1_iv).setVisibility(View.INVISIBLE);
        findViewById(R.id.record1_iv).setOnClickListener(this);

        if (imagePath != null) {
            ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(this);
            // Clones PROMPT_OPTION but replaces all three placeholders with prompt1.
            imageLoader.displayImage(imagePath, promptImageView, new DisplayImageOptions.Builder()
                    .cloneFrom(PROMPT_OPTION).showImageOnLoading(R.drawable.prompt1)
                    .showImageForEmptyUri(R.drawable.prompt1).showImageOnFail(R.drawable.prompt1).build(), null);
        }
        updateFootButtonStatus();
    }

    /**
     * Does not read listEntity; the header uses currentIndex and the image comes from imagePath
     * with prompt2 placeholders.
     */
    private void setOpiUI() {
        setTitle(R.string.opi_title);
        TextView title = (TextView) findViewById(R.id.section_opi_title);
        title.setText("Question " + (currentIndex + 1));
        promptImageView2 = (ImageView) findViewById(R.id.prompt_opi_iv);
        if (imagePath != null) {
            ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(this);
            imageLoader.displayImage(imagePath, promptImageView2,
                    PROMPT_OPTION, null);
        }
        updateFootButtonStatus();
        findViewById(R.id.record_opi_iv).setVisibility(View.GONE);
        findViewById(R.id.record_opi_iv).setOnClickListener(this);
    }

    @Override
    public String getTitleStr() {
        String str = null;
        if (type == -1 || type == -2) {
            // Adding 65 to index gives a capital letter: 0 gives "A", 2 gives "C". It is also
            // stored in titleStr, which the answer and repeating screens read.
            titleStr = String.valueOf((char) (index + 65));
            str = titleStr;
        } else {
            switch (position) {
                case 0:// 第一部分
                    str = getString(R.string.listening_c);
                    break;
                case 1:// 第二部分
                    str = getString(R.string.story_retelling_title);
                    break;
                case 2:// 第三部分
                    str = getString(R.string.repeating_title);
                    break;
                case 3:// 第四部分
                    str = getString(R.string.simulated_title);
                    break;
                case 4:// 第五部分
                    str = getString(R.string.opi_title);
                    break;
            }
        }
        return str;
    }

    @Override
    public int getDataLength() {
        // Returns 0 until data has loaded.
        return listEntity != null ? listEntity.size() : 0;
    }

    protected void tts() {
        // The sound cue plays at 1500 ms and the speech at 2000 ms, both tagged with the section
        // and question current now.
        myHandler.postDelayed(new QuestionTask(position, currentIndex, 0), 1500);
        myHandler.postDelayed(new QuestionTask(position, currentIndex, 1), 2000);
    }

    @Override
    public void updateUI() {
        // The layout is built first, so the delayed cues run against the new screen.
        setUI();
        tts();
    }

    /**
     * Delayed cue for one question; its type field is 0 for the sound and anything else for
     * speech, and it shadows the activity's index and type fields.
     */
    private class QuestionTask implements Runnable {
        private int index;
        private int currentPosition;
        private int type;

        public QuestionTask(int currentPosition, int index, int type) {
            this.currentPosition = currentPosition;
            this.index = index;
            this.type = type;
        }

        @Override
        public void run() {
            // Cues are dropped if data is missing, the section or question has changed since
            // scheduling, or the activity is stopped, so navigating away silences stale cues.
            if (listEntity == null || currentPosition != position || index != currentIndex || activityIsStop) {
                return;
            }
            if (type == 0) {
                MySoundPool.getInstance(getApplicationContext()).play();
            } else {
                speech(listEntity.get(currentIndex).tts, listEntity.get(currentIndex).question_number);
            }

        }
    }

    @Override
    public void onClickCheck() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four recording views play back the recording.
            case R.id.record_opi_iv:
            case R.id.record_iv:
            case R.id.record_iv12:
            case R.id.record1_iv:
                play();
                break;
            case R.id.back_imgv:
                // Back before section 0 closes the activity; otherwise the section reloads and
                // returns to its saved question.
                position--;
                if (position < 0) {
                    position = 0;
                    finish();
                    return;
                } else {
                    loadData();
                    currentIndex = savedIndex[position];
                }
                break;
            case R.id.next_part_imgv:
                // Next past section 4 is clamped and does nothing. Otherwise it saves the question
                // reached and starts the new section at 0. E.g. on section 1 at currentIndex 2,
                // Next stores savedIndex[1] = 2, and a later Back to section 1 restores 2.
                position++;
                if (position > 4) {
                    position = 4;
                    return;
                } else {
                    loadData();
                    savedIndex[position - 1] = currentIndex;
                    currentIndex = 0;
                }
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsStop = false;
    }

    @Override
    public void recordEnd() {
        TextView textV = null;
        // a lettered set stays at position 0 but shows the answer (-1) or repeating (-2) layout
        switch (type == -1 ? 1 : type == -2 ? 2 : position) {
            case 0:
                break;
            case 1:
                textV = (TextView) findViewById(R.id.record_iv12);
                break;
            case 2:
                textV = (TextView) findViewById(R.id.record_iv);
                break;
            case 3:
                textV = (TextView) findViewById(R.id.record1_iv);
                break;
            case 4:
                textV = (TextView) findViewById(R.id.record_opi_iv);
                break;
        }
        // Any position outside 1 to 4 without a lettered type leaves textV null, and nothing is
        // shown.
        if (textV != null) {
            textV.setVisibility(View.VISIBLE);
            // For sections 1 to 4 and the lettered sets, the record view is shown with the recorded
            // duration. Section 0 has no recording.
            textV.setText(getRecordDuration());
        }
    }

    @Override
    public void onStop() {
        // Set before super.onStop so that any QuestionTask still pending skips its cue.
        activityIsStop = true;
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key reuses the back arrow, so it steps back a section and closes only
        // from section 0; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.back_imgv).performClick();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
