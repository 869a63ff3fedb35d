/*
 * Common base for the app's activities: it manages optional custom enter and exit transitions,
 * turns on a translucent status bar after content is set, runs a version check once per process
 * unless that check fails, and owns a lazily created progress dialog. Starting transitions are
 * applied once, in onAttachedToWindow or onNewIntent, and finishing transitions are applied in
 * finish. Each pair is reset to INVALID_ANIM after use. Subclasses choose which views receive the
 * status-bar height and padding by overriding the two target methods.
 */
package com.quamemex.yiguhui.Common.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.quamemex.yiguhui.Common.Dialog.ColaProgressDialog;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.SharedPreferencesTools;
import com.quamemex.yiguhui.EPage.Version.Bean.VersionBean;
import com.quamemex.yiguhui.EPage.Version.VersionUpGradeActivity;
import com.quamemex.yiguhui.SplashAndLoginPage.Splash.SplashActivity;

public class BaseActivity extends FragmentActivity {


    private static final String TAG = "BaseActivity";
    /**
     * Static, so the version request runs once per process; it is set before the request and
     * cleared on failure so a later attempt can retry.
     */
    public static boolean isUpdate = false;
    private ColaProgressDialog colaProgress;

    /**
     * 0 means no override; a pair is applied when either of its two values differs from it.
     */
    protected static final int INVALID_ANIM = 0;


    /**
     * Per-instance transitions; the static next* fields below hold values queued for the next
     * activity that gets created or reused.
     */
    private  int mStartingNewActivityEnterAnim = INVALID_ANIM;
    private  int mFinishingNewActivityEnterAnim = INVALID_ANIM;
    private  int mStartingOldActivityExitAnim = INVALID_ANIM;
    private  int mFinishingOldActivityExitAnim = INVALID_ANIM;
    private static int nextStartingNewActivityEnterAnim = INVALID_ANIM;
    private static int nextFinishingNewActivityEnterAnim = INVALID_ANIM;
    private static int nextStartingOldActivityExitAnim = INVALID_ANIM;
    private static int nextFinishingOldActivityExitAnim = INVALID_ANIM;


    private boolean mDestory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Adopts any queued transitions from the static fields into this instance.
        if (nextStartingNewActivityEnterAnim != INVALID_ANIM || nextStartingOldActivityExitAnim != INVALID_ANIM) {
            mStartingNewActivityEnterAnim = nextStartingNewActivityEnterAnim;
            mStartingOldActivityExitAnim = nextStartingOldActivityExitAnim;
        }
        if (nextFinishingNewActivityEnterAnim != INVALID_ANIM || nextStartingOldActivityExitAnim != INVALID_ANIM) {
            mFinishingNewActivityEnterAnim = nextFinishingNewActivityEnterAnim;
            mFinishingOldActivityExitAnim = nextFinishingOldActivityExitAnim;
        }
        // Clears the queue so that only one activity consumes it.
        setNextPendingTransition(INVALID_ANIM, INVALID_ANIM, INVALID_ANIM, INVALID_ANIM);
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (nextStartingNewActivityEnterAnim != INVALID_ANIM || nextStartingOldActivityExitAnim != INVALID_ANIM) {
            mStartingNewActivityEnterAnim = nextStartingNewActivityEnterAnim;
            mStartingOldActivityExitAnim = nextStartingOldActivityExitAnim;
        }
        if (nextFinishingNewActivityEnterAnim != INVALID_ANIM || nextFinishingOldActivityExitAnim != INVALID_ANIM) {
            mFinishingNewActivityEnterAnim = nextFinishingNewActivityEnterAnim;
            mFinishingOldActivityExitAnim = nextFinishingOldActivityExitAnim;
        }
        setNextPendingTransition(INVALID_ANIM, INVALID_ANIM, INVALID_ANIM, INVALID_ANIM);
        // The window of a reused instance is already attached, so the starting transition is
        // applied here rather than in onAttachedToWindow.
        if (mStartingNewActivityEnterAnim != INVALID_ANIM || mStartingOldActivityExitAnim != INVALID_ANIM) {
            overridePendingTransition(mStartingNewActivityEnterAnim, mStartingOldActivityExitAnim);
            mStartingNewActivityEnterAnim = INVALID_ANIM;
            mStartingOldActivityExitAnim = INVALID_ANIM;
        }
    }

    private static void setNextPendingTransition(int enterAnimWhenStarting, int exitAnimWhenStarting,
                                                 int enterAnimWhenFinishing, int exitAnimWhenFinishing) {
        nextStartingNewActivityEnterAnim = enterAnimWhenStarting;
        nextStartingOldActivityExitAnim = exitAnimWhenStarting;
        nextFinishingNewActivityEnterAnim = enterAnimWhenFinishing;
        nextFinishingOldActivityExitAnim = exitAnimWhenFinishing;
    }


    /**
     * The starting pair takes effect only if set before onAttachedToWindow runs, for example in
     * onCreate; the finishing pair is used by finish.
     */
    public void setPendingTransition(int enterAnimWhenStarting, int exitAnimWhenStarting,
                                     int enterAnimWhenFinishing, int exitAnimWhenFinishing) {
        mStartingNewActivityEnterAnim = enterAnimWhenStarting;
        mStartingOldActivityExitAnim = exitAnimWhenStarting;
        mFinishingNewActivityEnterAnim = enterAnimWhenFinishing;
        mFinishingOldActivityExitAnim = exitAnimWhenFinishing;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Must run after the view is in place, since the target views come from the content
        // hierarchy.
        operationsToEnableTranslucentStatus();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        operationsToEnableTranslucentStatus();
    }

    private void operationsToEnableTranslucentStatus() {
        if (enableTranslucentState()) {
            DisplayMetricsTools.enableTranslucentStates(this);
            DisplayMetricsTools.addHeightToTargetForTranslucentStateus(targetViewToAddHeight());
            DisplayMetricsTools.addPaddingHeightToTragetForTranslucentStatus(targetViewToAddPaddingHeight());
        }
    }


    /**
     * 启动沉浸式状态，子类可以调整
     *
     * @return
     */
    protected boolean enableTranslucentState() {
        // A subclass returning false skips the whole status-bar setup.
        return true;
    }

    /**
     * Default null; ActionBarActivity returns its bar view.
     */
    protected View targetViewToAddHeight() {
        return null;
    }

    protected View targetViewToAddPaddingHeight() {

        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied once: the values are reset so that a later attach does not replay them.
        if (mStartingNewActivityEnterAnim != INVALID_ANIM || mStartingOldActivityExitAnim != INVALID_ANIM) {
            overridePendingTransition(mStartingNewActivityEnterAnim, mStartingOldActivityExitAnim);
            mStartingNewActivityEnterAnim = INVALID_ANIM;
            mStartingOldActivityExitAnim = INVALID_ANIM;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so no dialog stays showing while the activity is not visible.
        if (colaProgress != null) {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestory = true;
        dismissProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the override applies to this finishing transition.
        if (mFinishingNewActivityEnterAnim != INVALID_ANIM || mFinishingOldActivityExitAnim != INVALID_ANIM) {
            overridePendingTransition(mFinishingNewActivityEnterAnim, mFinishingOldActivityExitAnim);
            mFinishingNewActivityEnterAnim = INVALID_ANIM;
            mFinishingOldActivityExitAnim = INVALID_ANIM;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    private void checkVersion() {
        // The splash screen never starts the check, and it is skipped when one has already run or
        // is still in progress in this process.
        if (!isUpdate && !(BaseActivity.this instanceof SplashActivity)) {
            isUpdate = true;
            {
                HttpFactory.getVersion(this, null, new HttpRequestListener<VersionBean>() {
                    @Override
                    public void doSuccess(BaseBean<VersionBean> data) {
                        if (data != null && data.data != null) {
                            VersionBean bean = data.data;
                            // The latest server version is cached in shared preferences under key
                            // version before the hint check.
                            SharedPreferencesTools.saveString(BaseActivity.this, "version", bean.version);
                            updateHint(bean);
                        }


                    }

                    @Override
                    public void doFail(BaseBean<VersionBean> baseBean) {

                        // Cleared only on failure, so the next activity created will run the check
                        // again.
                        isUpdate = false;
                    }
                });
            }
        }
    }

    private void updateHint(VersionBean data) {
        // Exact string comparison against 1.0.0: any other non-empty version, higher or not, opens
        // the upgrade screen.
        if (!TextUtils.isEmpty(data.version) && !TextUtils.equals(data.version, "1.0.0")) {
            AmcTools.startActivitySafely(this, new Intent(this, VersionUpGradeActivity.class), false);
        }
    }

    /**
     * The dialog is created once per activity and reused by later calls; exceptions thrown by show
     * are ignored.
     */
    public synchronized void showProgressDialog() {
        if (colaProgress == null) {
            colaProgress = ColaProgressDialog.show(this, "", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        try {
            if (!colaProgress.isShowing()) {
                colaProgress.show();
            }
        } catch (Exception e) {

        }
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog exists or it is already hidden; exceptions from dismiss are
        // ignored.
        if (colaProgress != null && colaProgress.isShowing()) {
            try {
                colaProgress.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * True once onDestroy has run.
     */
    public boolean isDestory() {
        return mDestory;
    }
}
