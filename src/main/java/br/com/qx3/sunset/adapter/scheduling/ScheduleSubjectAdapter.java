/*
 * Lists schedule subjects, each as a title with a description that is hidden when empty. getView
 * inflates schedule_subject_item through the activity's inflater the first time, caches its two
 * TextViews in a tag holder, and on every call rebinds both texts for the subject at that
 * position.
 */
package br.com.qx3.sunset.adapter.scheduling;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.scheduling.ScheduleSubject;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.List;

public class ScheduleSubjectAdapter extends BaseAdapter {

    /**
     * Read by position in getView; getCount reports its size.
     */
    private List<ScheduleSubject> subjects;
    private Activity activity;

    public ScheduleSubjectAdapter(Activity activity, List<ScheduleSubject> subjects) {
        this.subjects = subjects;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // The activity's inflater is used with the parent passed but not attached, so the list
            // view adds the row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.schedule_subject_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_schedule_subject_title);
            viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_schedule_subject_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScheduleSubject scheduleSubject = (ScheduleSubject) subjects.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, scheduleSubject.title);
        ViewUtils.setTextValue(viewHolder.txtViewDescription, scheduleSubject.description);

        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier subject with no description.
        if (TextUtils.isEmpty(scheduleSubject.description)) {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        } else {
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Filled by getView when a row is first inflated and stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewDescription;
    }
}
