/*
 * Shows a logo and, each time the fragment resumes, slides it off toward the right and then opens
 * the first real screen. onResume starts the sequence only while animationRunning is false. The
 * sequence waits about one second on a background task, then runs a 700 ms slide. At the end of
 * the slide the fragment stack is cleared and MainTabFragment or AgentLoginFragment is pushed,
 * depending on the session state.
 */
package com.obnomex.slide.agentapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;

public class SplashFragment extends SuperRootFragment {


    private ImageView logoView;
    private View rootView;

    /**
     * Set before the sequence starts and cleared only if starting the animation throws. A later
     * onResume therefore retries only after such a failure.
     */
    private boolean animationRunning = false;

    public void initViews(){
        logoView = rootView.findViewById(R.id.ivLogo);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.splashfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();


    }


    public void startLogoAnimation(){

        // The one-second sleep runs in doInBackground, off the main thread. onPostExecute runs on
        // the main thread, which is where the animation has to be started.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    logoView.startAnimation(createSlideAnimation());
                } catch (Exception e) {
                    // Allows the next onResume to start the whole sequence again.
                    animationRunning = false;
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        if (!animationRunning) {
            animationRunning = true;
            startLogoAnimation();
        }
    }

    private Animation createSlideAnimation() {
        // Moves along X from 0 to 0.9 of the parent width, with Y unchanged. In a parent 1000 px
        // wide the logo moves 900 px to the right.
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        slide.setDuration(700);
        slide.setInterpolator(new AccelerateInterpolator());

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation arg0) { }
            @Override public void onAnimationRepeat(Animation arg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Clearing first means back cannot return to the splash screen.
                getBaseActivity().clearFragmentStack();

                try {


                    if (SessionStore.getInstance(getActivity()).isLoggedIn(getActivity())) {
                        getBaseActivity().pushFragment(new MainTabFragment());
                    } else {
                        getBaseActivity().pushFragment(new AgentLoginFragment());
                    }
                } catch (Exception e) {

                    // If the login check throws, the session is logged out so the app falls back
                    // to a clean login screen.
                    SessionStore.getInstance(getActivity()).logout(getActivity());
                    getBaseActivity().pushFragment(new AgentLoginFragment());


                }

            }
        });

        return slide;
    }


}
