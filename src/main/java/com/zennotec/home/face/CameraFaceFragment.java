/*
 * A tap creates the target image file, passes the camera app a FileProvider content URI for it,
 * and waits for the result. Only a successful result that leaves a non-empty file moves the home
 * activity to state 2. Any other result shows a toast asking for the photo.
 */
package com.zennotec.home.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.basic.util.FileUtils;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.yhy.bjyft.R;

import java.io.File;

import app.util.ToastUtils;
import ui.BaseFragment;

/**
 * Screen 1, the face check: the party takes a photo of their face with the camera into the face
 * folder; once it is taken the hearing list (state 2) follows, without one the screen stays.
 */
public class CameraFaceFragment extends BaseFragment {
    private static final int TAKE_PHOTO = 1;
    /**
     * Kept between takePhoto and onActivityResult; each new tap replaces it with a new file.
     */
    private File photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face, container, false);
        view.findViewById(R.id.takePhoto).setOnClickListener(v -> takePhoto());
        return view;
    }

    private void takePhoto() {
        photo = FileUtils.createImageFile(getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws unless the authority and the file's folder match a FileProvider the
        // app declares.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.zennotec.yhy.bjyft.fileProvider", photo));
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // length() is 0 for a missing file, so a capture that wrote nothing is rejected too.
        if (resultCode == Activity.RESULT_OK && photo != null && photo.length() > 0) {
            ((HomeBaseActivity) getActivity()).setStateAndShow(2);
        } else {
            // Also reached when the host activity is not a HomeBaseActivity? No: that case throws
            // ClassCastException on the cast above instead.
            ToastUtils.show(getActivity(), getString(R.string.face_photo_needed));
        }
    }
}
