/*
 * Stand-in for the VLC-based player of a master-course lesson (org.videolan.vlc.gui.video.
 * MasterVideoPlayerActivity), which no registry serves. It plays the lesson's video file, given as
 * the intent's data, with the framework's VideoView (see VideoPlayerActivity); the lesson, its
 * module and the course travel along as extras.
 */
package org.videolan.vlc.gui.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Module;

public class MasterVideoPlayerActivity extends VideoPlayerActivity {

    public static void start(Context context, Uri uri, MasterLessonBean lesson, Module module,
            MasterCourseDetailBean course) {
        Intent intent = new Intent(context, MasterVideoPlayerActivity.class);
        intent.setData(uri);
        intent.putExtra("lesson", lesson);
        intent.putExtra("module", module);
        intent.putExtra("course", course);
        context.startActivity(intent);
    }
}
