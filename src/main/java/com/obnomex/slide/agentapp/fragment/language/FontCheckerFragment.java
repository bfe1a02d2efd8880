/*
 * Lets the user pick one of two font options with radio buttons and applies that choice together
 * with a language code passed in from outside. Checking a radio button only records the choice in
 * selectedFont. Pressing apply saves the font to SessionStore, sets SessionManager's unicode flag,
 * switches or reloads the activity's language, and stores the language code. If nothing is chosen
 * yet, it shakes the title instead. setLanguageCode must be called before apply is pressed.
 */
package com.obnomex.slide.agentapp.fragment.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.helper.animation.FontHelper;

import pasca.common.lib.helper.LoadingCompound;

public class FontCheckerFragment extends SuperRootFragment {
    private View rootView;
    private LoadingCompound loading;
    private AppCompatButton applyButton;

    private RadioGroup fontGroup;
    private RadioButton unicodeButton;
    private RadioButton zawgyiButton;

    private TextView titleText;

    private MeTabFragment fragmentNavigator;
    private String languageCode;
    /**
     * Null until the user checks a radio button; the apply handler treats null as no choice and
     * does not save anything.
     */
    private String selectedFont = null;

    public FontCheckerFragment() {

    }

    /**
     * The code is compared with the current LanguageSetting language and passed unchanged to
     * setLanguage and SessionManager, so it must be set before apply is pressed.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setMeTabNavigator(MeTabFragment fragmentNavigator) {
        this.fragmentNavigator = fragmentNavigator;
    }

    /**
     * Reads views from rootView, so it can only run after onCreateView has inflated the layout.
     * The toolbar's back action goes to activityBackListener.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loading = (LoadingCompound) rootView.findViewById(R.id.ld);

        applyButton = (AppCompatButton) rootView.findViewById(R.id.btnSelected);

        fontGroup = (RadioGroup) rootView.findViewById(R.id.rgContainer);
        unicodeButton = (RadioButton) rootView.findViewById(R.id.rbUni);
        zawgyiButton = (RadioButton) rootView.findViewById(R.id.rbZg);

        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_font_checker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Myanmar Font Checker");

        // Maps the checked radio id to a stored font string. Any other id leaves the previous
        // choice in place.
        fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbUni) {
                    selectedFont = "unicode";
                } else if (checkedId == R.id.rbZg) {
                    selectedFont = "zawgyi";
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySelectedFont();
            }
        });

        // Only the apply button is passed to FontHelper.
        FontHelper.getInstance(getActivity()).applyFonts(new View[]{applyButton});
    }

    /**
     * Runs in a fixed order: the font is saved first, then the unicode flag is set, then the
     * language is switched, and the language code is stored last.
     */
    private void applySelectedFont() {
        if (selectedFont != null) {
            SessionStore.getInstance(getActivity()).saveFont(selectedFont);

            if (selectedFont == "unicode") {
                SessionManager.getInstance(getActivity()).setUnicode(true);

                // When the current language already equals languageCode (ignoring case),
                // recreate() is called instead of setLanguage. The activity is still rebuilt after
                // the font flag changes.
                if (!com.akexorcist.localizationactivity.LanguageSetting.getLanguage().equalsIgnoreCase(languageCode)) {
                    getBaseActivity().setLanguage(languageCode);
                } else {
                    getBaseActivity().recreate();
                }
                SessionManager.getInstance(getActivity()).setLanguage(languageCode);
            } else {
                // Any choice other than the unicode branch clears the flag. The language handling
                // below is the same as in the unicode branch.
                SessionManager.getInstance(getActivity()).setUnicode(false);

                if (!com.akexorcist.localizationactivity.LanguageSetting.getLanguage().equalsIgnoreCase(languageCode)) {
                    getBaseActivity().setLanguage(languageCode);
                } else {
                    getBaseActivity().recreate();
                }
                SessionManager.getInstance(getActivity()).setLanguage(languageCode);
            }
        } else {
            // No font chosen yet: shake the title as a hint
            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            titleText.startAnimation(shakeAnimation);
        }
    }

}
