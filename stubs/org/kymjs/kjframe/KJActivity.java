// Replacement for the KJFrame class KJActivity, written from the app's calls.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.ViewBinder;

/**
 * onCreate runs setRootView(), fills the @BindView fields, starts initDataFromThread() on a
 * background thread (threadDataInited() follows on the main thread), then initData() and
 * initWidget(). Clicks of @BindView(click = true) views go to widgetClick(View).
 */
public abstract class KJActivity extends FragmentActivity {

    private static Activity current;

    /** The KJActivity created or resumed last and not yet destroyed, or null. */
    public static Activity currentActivity() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setRootView();
        ViewBinder.bind(this, getWindow().getDecorView(), KJActivity.class, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widgetClick(v);
            }
        });
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        threadDataInited();
                    }
                });
            }
        }).start();
        initData();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    public abstract void setRootView();

    /** Runs on a background thread; must not touch views. */
    public void initDataFromThread() {
    }

    /** Runs on the main thread after initDataFromThread() has returned. */
    protected void threadDataInited() {
    }

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }
}
