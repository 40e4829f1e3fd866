/*
 * Displays a single notification on a screen whose search button opens SearchActivity and whose
 * back button closes it. onCreate binds the views and wires the buttons. It then takes the
 * InfoTitle from the extras, stores its click parameter as "path" in that same Bundle, and runs
 * GetLiveNotificationDesTask with it on the thread pool. showNotifications stores the list it is
 * given and fills the time, title and description texts.
 */
package com.zalvafen.video.vr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.asynctasks.GetLiveNotificationDesTask;
import com.zalvafen.video.vr.beans.InfoTitle;
import com.zalvafen.video.vr.beans.NotificationBean;

import java.util.List;

/**
 * Shows the first notification fetched for the clicked item. The search button opens the search.
 */
public class LiveNotificationsActivity extends BaseActivity implements View.OnClickListener
{
    private Button backButton;
    /**
     * Holds the last list passed to showNotifications, including null.
     */
    private List<NotificationBean> notifications;
    private ImageButton searchButton;
    private TextView timeText;
    private TextView descriptionText;
    private TextView titleText;

    /**
     * Makes the back button call finish(); it must run after isDatabaseAbsent has assigned
     * backButton.
     */
    private void initPermissionHelper()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    /**
     * Looks up views from notification_activity, so it must follow setContentView. It also shows
     * the search button and routes its clicks to onClick.
     */
    private void isDatabaseAbsent()
    {
        this.backButton = ((Button)findViewById(R.id.feedback_back));
        this.timeText = ((TextView)findViewById(R.id.notify_time));
        this.descriptionText = ((TextView)findViewById(R.id.notify_des));
        this.titleText = ((TextView)findViewById(R.id.notify_title));
        this.searchButton = ((ImageButton)findViewById(R.id.ibtn_title_search));
        this.searchButton.setOnClickListener(this);
        this.searchButton.setVisibility(View.VISIBLE);
    }

    public void showNotifications(List<NotificationBean> notificationList)
    {
        notifications = notificationList;
        // A null or empty list leaves the texts as the layout set them, but the stored list is
        // still replaced.
        if ((notificationList != null) && (notificationList.size() >= 1))
        {
            NotificationBean notificationBean = notificationList.get(0);
            this.timeText.setText(notificationBean.getCreateTime());
            this.titleText.setText(notificationBean.getTitle());
            // Three leading spaces indent the description text.
            this.descriptionText.setText("   " + notificationBean.getDescription());
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ibtn_title_search:
                Intent intent = new Intent(this, SearchActivity.class);
                Bundle bundle = new Bundle();
                // This flag is the only extra sent to SearchActivity.
                bundle.putBoolean("ACTION_NOTIFICATION", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        isDatabaseAbsent();
        initPermissionHelper();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            InfoTitle infoTitle = (InfoTitle)bundle.getParcelable("ACTION_NOTIFICATION");
            String path = infoTitle.getClickParam();

            // The path is added to the incoming extras Bundle itself, and that Bundle is the
            // task's only argument.
            bundle.putString("path", path);
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing
            // on the default serial executor.
            new GetLiveNotificationDesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
        }
    }
}
