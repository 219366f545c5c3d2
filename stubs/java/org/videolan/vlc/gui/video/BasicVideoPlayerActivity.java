/*
 * Stand-in for the VLC-based player of a basic-course lesson (org.videolan.vlc.gui.video.
 * BasicVideoPlayerActivity), which no registry serves. It plays the lesson's video file, given as
 * the intent's data, with the framework's VideoView (see VideoPlayerActivity); the lesson, course
 * and lesson index travel along as extras.
 */
package org.videolan.vlc.gui.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.BasicLessonBean;

public class BasicVideoPlayerActivity extends VideoPlayerActivity {

    public static void start(Context context, Uri uri, BasicLessonBean lesson, BasicCourseDetailBean course,
            int index) {
        Intent intent = new Intent(context, BasicVideoPlayerActivity.class);
        intent.setData(uri);
        intent.putExtra("lesson", lesson);
        intent.putExtra("course", course);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
