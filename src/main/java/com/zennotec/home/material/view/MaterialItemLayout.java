/*
 * Shows one uploaded material in the list: bind stores the Material and its list position, then
 * bindData picks a file-type icon from the suffix and writes the numbered title, uploader, case
 * and content. It then sets the state text, colour and progress bar by upload status. A click,
 * wired by the subclass, passes the bound material to the activity's material fragment. A subclass
 * assigns the view fields after inflation, so bind works only after that.
 */
package com.zennotec.home.material.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.basic.util.FileUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.model.material.Material;
import com.zennotec.yhy.bjyft.R;

import java.text.NumberFormat;

/**
 * 初始化列表Item项目
 */
public class MaterialItemLayout extends RelativeLayout {

    protected TextView materialTitle, materialContent, materialState, materialUploader, materialArs;
    protected LoadLayout loadLay;
    protected ImageView materialPic;

    public Material material;

    /**
     * Zero-based list position; the title shows it plus one.
     */
    private int position = 1;

    public MaterialItemLayout(Context context) {
        super(context);
    }

    private String formatIndex(int currentIndex) {
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setGroupingUsed(false);
        // Setting the minimum to 4 raises this maximum to 4 as well, so indexes print as exactly
        // four digits: 1 gives 0001, and 12345 keeps only 2345.
        formatter.setMaximumIntegerDigits(0);
        formatter.setMinimumIntegerDigits(4);
        return formatter.format(currentIndex);
    }

    /**
     * Takes a suffix with its leading dot. The FileUtils sets are checked first, then fixed
     * extensions ignoring case, and any unmatched suffix gets material_pic. PDF and Word-type
     * files share the picture icon.
     */
    private int iconForSuffix(String filename) {
        int result = R.mipmap.material_pic;
        if (FileUtils.imageSuffixes.contains(filename)
                || filename.equalsIgnoreCase(".pdf")) {
            result = R.mipmap.material_picture;
        } else if (FileUtils.audioSuffixes.contains(filename)) {
            result = R.mipmap.material_voice;
        } else if (FileUtils.videoSuffixes.contains(filename)) {
            result = R.mipmap.material_video;
        } else if (filename.equalsIgnoreCase(".txt")) {
            result = R.mipmap.material_txt;
        } else if (filename.equalsIgnoreCase(".doc")
                || filename.equalsIgnoreCase(".docx")
                || filename.equalsIgnoreCase(".wps")) {
            result = R.mipmap.material_picture;
        } else if (filename.equalsIgnoreCase(".xls")
                || filename.equalsIgnoreCase(".xlsx")) {
            result = R.mipmap.material_excel;
        } else if (filename.equalsIgnoreCase(".pptx")
                || filename.equalsIgnoreCase(".ppt")) {
            result = R.mipmap.material_ppt;
        } else if (filename.equalsIgnoreCase(".rar")) {
            result = R.mipmap.material_rar;
        } else if (filename.equalsIgnoreCase(".zip")) {
            result = R.mipmap.material_zip;
        } else {
            result = R.mipmap.material_pic;
        }
        return result;
    }

    private void bindData() {
        materialPic.setBackgroundResource(iconForSuffix(material.getSuffix()));
        materialUploader.setText(material.getName());
        // Position 0 becomes a title such as 0001-report.pdf.
        StringBuffer sbf_index = new StringBuffer(formatIndex(position + 1)).append("-").append(material.getFileName());
        materialTitle.setText(sbf_index);
        materialArs.setText(material.getCaseName());
        materialContent.setText(material.getContent());

        // Without a status, only the colour and progress are updated and the state text is left as
        // it was; a status outside the four handled values changes nothing.
        if (TextUtils.isEmpty(material.getStatus())) {
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
            loadLay.setProgress(material.getSize(), material.getUploadedSize());
        } else if (material.getStatus().equals("uploading")) {
            //上传中
            materialState.setText(getContext().getString(R.string.uploading));
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
            loadLay.setProgress(material.getSize(), material.getUploadedSize());
        } else if (material.getStatus().equals("approving")) {
            // 按处理进度区分 处理中 失败 成功
            if (material.getProcess().equals("underway")) {
                // Any process value other than underway or failed shows success; getProcess must
                // be non-null in this branch or equals throws.
                materialState.setText(getContext().getString(R.string.upload_underway));
            } else if (material.getProcess().equals("failed")) {
                materialState.setText(getContext().getString(R.string.upload_underway_fail));
            } else {
                materialState.setText(getContext().getString(R.string.upload_success));
            }
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
            // Equal arguments make setProgress report 1, a full bar.
            loadLay.setProgress(1.f, 1.f);
        } else if (material.getStatus().equals("uploadFail")) {
            //上传失败
            materialState.setText(getContext().getString(R.string.upload_err));
            materialState.setTextColor(getResources().getColor(R.color.darkRed));
            loadLay.setProgress(material.getSize(), material.getUploadedSize());
        }
    }

    public void bind(Material info, int position) {
        this.material = info;
        this.position = position;
        bindData();
    }


    public void openMaterial() {
        // Other contexts ignore the click; materialFragment is read from the activity at click
        // time.
        if (getContext() instanceof HomeBaseActivity)
            ((HomeBaseActivity) getContext()).materialFragment.openMaterial(material);
    }
}
