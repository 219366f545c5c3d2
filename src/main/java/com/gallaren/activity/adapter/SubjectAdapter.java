/*
 * Binds subjects to RecyclerView rows showing an image, title, summary, keyword tag, relative
 * creation time and combined read count. Both adapter callbacks delegate to createHolder and
 * bindSubject, and the views are held by the package-level SubjectViewHolder. When a listener is
 * set before binding, each row forwards taps and long presses with its position; rows bound
 * earlier get none until they are bound again.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.AspectRatioImageView;
import com.gallaren.model.bean.Subject;

import java.util.ArrayList;
import java.util.Date;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {

    /**
     * Replaced by the constructor's list, so the caller's list is the one shown, and changes to it
     * need a notify call.
     */
    ArrayList<Subject> subjects = new ArrayList<Subject>();
    LayoutInflater inflater = null;
    Context context;
    OnSubjectClickListener listener = null;

    public interface OnSubjectClickListener {
        void onSubjectClick(int position);

        void onSubjectLongClick(int position);
    }

    public SubjectAdapter(Context context, ArrayList<Subject> subjects) {
        this.context = context;
        this.subjects = subjects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder viewHolder, int position) {
        bindSubject(viewHolder, position);
    }

    public SubjectViewHolder createHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_subject, null);
        SubjectViewHolder viewHolder = new SubjectViewHolder(view);
        return viewHolder;
    }

    public void bindSubject(SubjectViewHolder viewHolder, final int position) {
        Logger.debug("onBindViewHolder position:" + position);
        final Subject subject = subjects.get(position);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(subject.getImage(), viewHolder.image,
                ImageOptions.getDefaultOptions());
        // Called on every bind to size the image container; the sizing rule itself is in
        // DensityUtils.
        DensityUtils.resize(viewHolder.imageParent);
        viewHolder.title.setText(subject.getTitle());
        viewHolder.summary.setText(subject.getSummary());
        // Keywords are wrapped in # on both sides, so travel shows #travel#; an empty value leaves
        // the view's text unchanged.
        if(!TextUtils.isEmpty(subject.getKeywords())){
            viewHolder.tag.setText("#" + subject.getKeywords() + "#");
        }
        Date reprintDate = DateUtils.parseDateTime(subject.getCreateTime());
        // Converts the parsed milliseconds to seconds and passes them as a string, so
        // 1500000000000 ms becomes 1500000000.
        viewHolder.updateTime.setText(DateUtils.timeAgo(String.valueOf(reprintDate.getTime() / 1000)));
        // Read counts arrive as strings; a base of 120 and a real count of 5 display 125阅读.
        int baseRead = Integer.parseInt(subject.getReadTimes());
        int realRead = Integer.parseInt(subject.getRealRead());
        int sum = baseRead + realRead;
        viewHolder.readTimes.setText(String.valueOf(sum) + "阅读");

        if(listener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubjectClick(position);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onSubjectLongClick(position);
                    // Returning false leaves the long press unconsumed, so a normal click can
                    // still follow it.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void setOnSubjectClickListener(OnSubjectClickListener listener){
        this.listener = listener;
    }
}

/**
 * Package-level holder whose constructor looks up each row view once, so binds only set content.
 */
class SubjectViewHolder extends RecyclerView.ViewHolder {

    LinearLayout imageParent;
    AspectRatioImageView image;
    TextView title;
    TextView summary;
    TextView tag;
    TextView updateTime;
    TextView readTimes;

    public SubjectViewHolder(View itemView) {
        super(itemView);
        imageParent = (LinearLayout) itemView.findViewById(R.id.imageParent);
        image = (AspectRatioImageView) itemView.findViewById(R.id.subject_image);
        title = (TextView) itemView.findViewById(R.id.subject_title);
        summary = (TextView) itemView.findViewById(R.id.subject_summary);
        tag = (TextView) itemView.findViewById(R.id.subject_tag);
        updateTime = (TextView) itemView.findViewById(R.id.update_time);
        readTimes = (TextView) itemView.findViewById(R.id.read_times);
    }
}
