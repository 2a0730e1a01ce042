/*
 * A dialog of two actions on one video link, held in video_url. That field is set only by the
 * one-argument constructor; the empty constructor leaves it null. Each button uses the link and
 * then dismisses the dialog.
 */
package com.galrerix.uvgo.VideoAction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.galrerix.uvgo.R;

/**
 * Share sheet of one video: "Share" hands the video link to another app, "Copy link" puts it on
 * the clipboard. Either closes the sheet.
 */
public class VideoAction_F extends DialogFragment {

    String video_url;

    public VideoAction_F() {
    }

    public VideoAction_F(String video_url) {
        this.video_url = video_url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_action, container, false);

        view.findViewById(R.id.va_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type text/plain offers the link to any app that accepts plain
                // text, and createChooser shows the app picker on every share.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, video_url);
                startActivity(Intent.createChooser(intent, "Share via"));
                // The dialog closes as soon as the share sheet has been started.
                dismiss();
            }
        });

        view.findViewById(R.id.va_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // "Video link" is the clip's label; the text that gets pasted is video_url itself.
                clipboard.setPrimaryClip(ClipData.newPlainText("Video link", video_url));
                Toast.makeText(getActivity(), "Link copied", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        return view;
    }
}
