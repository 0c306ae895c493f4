/*
 * Shows an end-of-session summary for the meeting held in the static
 * HomeBaseActivity.currentMeeting, using the static startTime and durationMillis for its date and
 * length. The views are inflated once, in the constructor. Each show of a dialog that is not
 * already visible calls bindCaseInfo to fill the case fields and a first judge list. Then
 * loadParticipants asks the server who logged in, and when that finishes it replaces the
 * participant, other-person and judge texts. After the window appears it is resized from the
 * landscape screen size, and a close-button click is forwarded to the CloseListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.basic.util.CommonUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.meet.Clerk;
import com.zennotec.model.meet.Participant;
import com.zennotec.yhy.bjyft.R;

import app.net.AppApi;
import io.reactivex.disposables.Disposable;
import net.DownloadObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourtCloseDialog extends Dialog implements View.OnClickListener {

    /**
     * Epoch milliseconds of the session start, formatted as the day. Both statics must be set by
     * other code before show, because bindCaseInfo reads them at that point.
     */
    public static long startTime = 0L;
    /**
     * Session length in milliseconds, shown as whole hours and minutes with seconds dropped.
     */
    public static long durationMillis = 0L;

    /*======================View======================*/
    private View contentView;
    /**
     * 关闭按钮
     */
    private Button closeButton;
    /**
     * 案件名字
     */
    private TextView caseNameText;
    /**
     * 案号
     */
    private TextView caseNumText;
    /**
     * 案件日期
     */
    private TextView caseDateText;

    /**
     * 调解员
     */
    private TextView judgeText;

    /**
     * Label in front of the judge list; its text depends on the meeting source.
     */
    private TextView judgeTitleText;

    /**
     * 当事人
     */
    private TextView personText;
    /**
     * 其他（证人，书记员等）
     */
    private TextView personOthersText;
    /**
     * 耗时
     */
    private TextView costTimeText;
    /**
     * 其他显示
     */
    private LinearLayout othersLayout;
    /**
     * 等待条
     */
    private ProgressBar progressBar;

    /**
     * Headline that names the meeting's court use.
     */
    private TextView disciplineTitleText;

    private TextView caseTimeText;

    private TextView openDateText;
    /**
     * 关联案件
     */
    private ImageView serialCaseImg;


    /*================对外接口====================*/
    private CloseListener closeListener;

    /*=====================构造器===================*/
    public CourtCloseDialog(Context context) {
        // Uses the fullscreen dialog style. The views are built now so that show can bind data
        // before the window is first created.
        super(context, R.style.dialog_fullscreen);
        // 初始化视图
        initViews();
    }


    /*============================工具方法============================*/
    public static String joinNames(List<String> list) {
        // Puts ';' between entries and none after the last, so [A, B, C] gives A;B;C, a single
        // entry gives itself and an empty list gives an empty string. It is used for all three
        // name fields.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflated with no parent; it becomes the window content in onCreate.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_close_court, null);
        // 案件名字
        caseNameText = contentView.findViewById(R.id.case_name);
        // 案号
        caseNumText = contentView.findViewById(R.id.case_num);
        // 主持人（调解员|审判人员）
        judgeText = contentView.findViewById(R.id.case_judge);

        judgeTitleText = contentView.findViewById(R.id.case_judge_title);
        // 当事人
        personText = contentView.findViewById(R.id.case_person);
        // 其他人员
        personOthersText = contentView.findViewById(R.id.case_person_others);
        // 案件日期
        caseDateText = contentView.findViewById(R.id.case_date);
        // 会议时长
        costTimeText = contentView.findViewById(R.id.case_cost_time);
        //其他
        othersLayout = contentView.findViewById(R.id.othersLay);
        // 等待条
        progressBar = contentView.findViewById(R.id.discipline_Progress);

        disciplineTitleText = contentView.findViewById(R.id.disciplineTitle);

        caseTimeText = contentView.findViewById(R.id.case_time);

        openDateText = contentView.findViewById(R.id.open_date);

        serialCaseImg = contentView.findViewById(R.id.cabsImg);

        // 关闭按钮
        closeButton = contentView.findViewById(R.id.court_close);
        // 事件处理
        closeButton.setOnClickListener(this);
    }

    /**
     * 绑定案件信息
     */
    private void bindCaseInfo() {
        // Every field reads the static current meeting at show time, so that meeting must be set
        // before the dialog is shown.
        caseNameText.setText(HomeBaseActivity.currentMeeting.getName());
        caseNumText.setText(HomeBaseActivity.currentMeeting.getContent());
        disciplineTitleText.setText(new StringBuffer("本次").append(HomeBaseActivity.currentMeeting.getCourtUse()).append("已结束，感谢您的使用").toString());
        caseTimeText.setText(new StringBuffer("本次").append(HomeBaseActivity.currentMeeting.getCourtUse()).append("时长：").toString());
        openDateText.setText(new StringBuffer("本次").append(HomeBaseActivity.currentMeeting.getCourtUse()).append("日期：").toString());
        // Source 1 labels the hosts as trial personnel; any other value labels them as mediator.
        judgeTitleText.setText(HomeBaseActivity.currentMeeting.getSource() == 1 ? "审判人员：" : "调解员：");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        caseDateText.setText(dateFormat.format(new Date(startTime)));
        //计算时长
        String costTime = String.format("%d时%d分", durationMillis / (1000 * 3600), (durationMillis % (1000 * 3600)) / (1000 * 60));
        costTimeText.setText(costTime);
        //是否关联案件
        if (HomeBaseActivity.currentMeeting.getIsSerialCase().equals("1")) {
            serialCaseImg.setVisibility(View.VISIBLE);
        } else {
            serialCaseImg.setVisibility(View.GONE);
        }
        // First judge list, built from the whole meeting and not just those who logged in. It
        // holds participants in title group 1 or 5 as name(title), followed by jury members. When
        // loadParticipants finishes, it replaces or hides this text.
        List<String> judges = new ArrayList<>();
        for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
            switch (participant.getTitleGroup()) {
                case 1:
                case 5:
                    judges.add(new StringBuffer(participant.getName())
                            .append("(")
                            .append(participant.getTitle())
                            .append(")")
                            .toString());
                    break;
                default:
                    break;
            }
        }
        for (Clerk clerk : HomeBaseActivity.currentMeeting.getJury()) {
            // A jury member is skipped when unnamed, or when their mark equals any participant's
            // mark, whatever that participant's group.
            if (TextUtils.isEmpty(clerk.getJuryName())) {
                continue;
            }
            boolean isExist = false;
            for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
                if (clerk.getJuryMark().equals(participant.getMark())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                continue;
            }
            StringBuffer buffer = new StringBuffer(clerk.getJuryName());
            // The title in parentheses is added only when present; participants always get one.
            if (!TextUtils.isEmpty(clerk.getJuryTitle())) {
                buffer.append("(").append(clerk.getJuryTitle()).append(")");
            }
            judges.add(buffer.toString());
        }
        // 绑定调解员
        judgeText.setText(joinNames(judges));
        // 绑定参会人员
        loadParticipants();
    }

    /**
     * 调整弹窗尺寸
     */
    private void adjustWindowSize() {
        // Takes the longer screen side as width and the shorter as height, so a 1080 x 2340
        // portrait screen is treated as 2340 x 1080.
        int width = CommonUtils.getScreenWidth();
        int height = CommonUtils.getScreenHeight();
        if (width < height) {
            width = CommonUtils.getScreenHeight();
            height = CommonUtils.getScreenWidth();
        }
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // 占满
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Tablets get 90 percent of both sides. Phones get 98 percent of the long side as width,
        // and their height is left unchanged.
        if (CommonUtils.isTablet(getContext())) {
            params.width = (int) (width * 0.9);
            params.height = (int) (height * 0.9);
        } else {
            params.width = (int) (width * 0.98);
        }
        this.getWindow().setAttributes(params);
    }

    /**
     * 加载参会人员信息
     */
    private void loadParticipants() {
        // The three lists are captured by the observer: onSuccess or onFailed fills them and
        // onFinished renders them. Each call starts with empty lists.
        List<String> mainNames = new ArrayList<>();
        List<String> otherNames = new ArrayList<>();
        List<String> judgeNames = new ArrayList<>();
        // 发起查询
        AppApi.getInstance(getContext()).searchStatus(
                HomeBaseActivity.currentMeeting.getReserveId(), "meetingLogin")
                .subscribe(new DownloadObserver<JSONObject>() {

                    @Override
                    protected void onFailed(Throwable e) {
                        // Each list receives one failure message, so all three fields show that
                        // message when onFinished renders them.
                        super.onFailed(e);
                        mainNames.add("数据加载失败");
                        otherNames.add("数据加载失败");
                        judgeNames.add("数据加载失败");
                    }

                    @Override
                    protected void onFinished() {
                        // An empty main list shows a no-participants text, an empty others list
                        // hides its whole row, and an empty judge list hides the judge text that
                        // bindCaseInfo filled.
                        super.onFinished();
                        // 隐藏等待条
                        progressBar.setVisibility(View.GONE);
                        // 绑定数据
                        personText.setText(mainNames.size() == 0 ? "无参会人" : joinNames(mainNames));
                        if (otherNames.size() == 0) {
                            othersLayout.setVisibility(View.GONE);
                        } else {
                            othersLayout.setVisibility(View.VISIBLE);
                            // 绑定数据
                            personOthersText.setText(joinNames(otherNames));
                        }
                        if (judgeNames.size() == 0) {
                            judgeText.setVisibility(View.GONE);
                        } else {
                            judgeText.setVisibility(View.VISIBLE);
                            judgeText.setText(joinNames(judgeNames));
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        super.onStart(d);
                        // 显示等待条
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onSuccess(JSONObject json) {
                        super.onSuccess(json);
                        // A reply without a code key equal to 200 is passed to onFailed with the
                        // server's msg, and nothing else is added, so the lists carry only the
                        // failure text.
                        if (!(json.containsKey("code") && json.getIntValue("code") == 200)) {
                            onFailed(new Exception(json.getString("msg")));
                            return;
                        }
                        // 查找参与者
                        List<String> participants = com.alibaba.fastjson.JSON.parseArray(
                                json.getJSONObject("data").getJSONArray("participants").toString(), String.class);
                        for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
                            if (!participants.contains(participant.getMark())) {
                                continue;
                            }
                            StringBuffer buffer = new StringBuffer(participant.getName()).append("(").append(participant.getTitle()).append(")");
                            List<String> target = null;
                            // Title number 255 or 254 puts a person into the others list whatever
                            // their group. Otherwise group 0 or 2 goes to the main list and any
                            // other group is left out. A 254 participant in group 1 therefore
                            // lands in others here and among the judges below.
                            switch (participant.getTitleNumber()) {
                                case "255":
                                case "254":
                                    target = otherNames;
                                    break;
                                default:
                                    switch (participant.getTitleGroup()) {
                                        case 0:
                                        case 2:
                                            target = mainNames;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                            }
                            if (target != null) {
                                target.add(buffer.toString());
                            }
                        }
                        //审判人员
                        for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
                            if (!participants.contains(participant.getMark())) {
                                continue;
                            }
                            switch (participant.getTitleGroup()) {
                                case 1:
                                case 5:
                                    judgeNames.add(new StringBuffer(participant.getName())
                                            .append("(")
                                            .append(participant.getTitle())
                                            .append(")")
                                            .toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                        // A jury member must also appear in the logged-in list, have a name, and
                        // share no mark with any participant, matching the rules in bindCaseInfo.
                        for (Clerk clerk : HomeBaseActivity.currentMeeting.getJury()) {
                            if (!participants.contains(clerk.getJuryMark())) {
                                continue;
                            }
                            if (TextUtils.isEmpty(clerk.getJuryName())) {
                                continue;
                            }
                            boolean isExist = false;
                            for (Participant participant : HomeBaseActivity.currentMeeting.getParticipants()) {
                                if (clerk.getJuryMark().equals(participant.getMark())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                continue;
                            }
                            StringBuffer buffer = new StringBuffer(clerk.getJuryName());
                            if (!TextUtils.isEmpty(clerk.getJuryTitle())) {
                                buffer.append("(").append(clerk.getJuryTitle()).append(")");
                            }
                            judgeNames.add(buffer.toString());
                        }
                    }
                });
    }


    /*+================================重写=========================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting content here follows requestWindowFeature, which must come first or Android
        // throws. The dialog stays cancelable, so the back key dismisses it without going through
        // closeListener.
        this.getWindow().setContentView(contentView);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself. With no listener set, a click does nothing.
        if (closeListener != null) {
            closeListener.onClose(CourtCloseDialog.this, getContext());
        }
    }

    @Override
    public void show() {
        // Calling show on a dialog that is already visible returns at once, so the data is not
        // rebound and the participant query is not sent again.
        if (this.isShowing()) {
            return;
        }
        // 绑定案件信息
        bindCaseInfo();
        // Data is bound before super.show, which runs onCreate on the first show. The size is
        // applied afterwards, to the visible window.
        super.show();
        adjustWindowSize();
    }

    public void setCloseListener(CloseListener closeListener) {
        // Replaces any earlier listener; null makes the close button do nothing.
        this.closeListener = closeListener;
    }
}
