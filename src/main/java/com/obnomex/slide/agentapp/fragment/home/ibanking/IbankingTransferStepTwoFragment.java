/*
 * Runs the second step of an internet-banking top-up: it shows the transaction reference number
 * and a numbered list of steps for making the transfer from the user's own bank, then moves on to
 * step three. Callers set the transfer JSON, the top-up request, the country currency and one
 * navigator before the view is created, because onViewCreated at once starts a background task
 * that reads them. That task's background half loads the agent login, the country-currency code
 * and the raw JSON values. Its UI half formats the amount and picks one of three instruction
 * layouts. Submit pushes BankTransferStepThreeFragment onto whichever navigator was set last.
 */
package com.obnomex.slide.agentapp.fragment.home.ibanking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.InfoListAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;

public class IbankingTransferStepTwoFragment extends SuperRootFragment{

    private View rootView;

    private LinearLayout rootLayout;
    private LinearLayout stepContainer;
    private LinearLayout contentContainer;
    private LinearLayout footerLayout;
    private LinearLayout bankInstructionLayout;
    private LinearLayout bankAccountLayout;
    private LinearLayout payeeLayout;
    private LinearLayout trxAmountLayout;
    private LinearLayout commentLayout;
    private LinearLayout dateLayout;

    private TextView bankAccountText;
    private TextView payeeText;
    private TextView trxAmountText;
    private TextView commentText;
    private TextView dateText;
    private ExpandedListView instructionsList;
    private ImageView screenshotImage;
    private TextView trxRefNoText;

    private LoadingCompound loadingView;

    private AppCompatButton submitButton17;

    private Toolbar toolbar;
    private TextView titleText;

    private AgentLogin agentLogin;
    private String countryCurrencyCode;
    /**
     * Holds the step-one data; readTransferData expects a string "amount" and an "option" object
     * that carries "to_bank_name" and "bank_name".
     */
    private JSONObject transferData;
    private JSONObject optionJson;

    /**
     * Holds the raw JSON amount until onPostExecute replaces it with the currency-formatted string
     * shown to the user.
     */
    private String amount;
    private String toBankName;
    private String bankName;

    /**
     * Parallel lists matched by index: each instruction text has a label such as "1." at the same
     * position in instructionNumbers.
     */
    private ArrayList<String> instructions;
    private ArrayList<String> instructionNumbers;

    private InfoListAdapter instructionAdapter;

    private TopUpRequest topUpRequest;
    private MeTabFragment stepListener;
    private HomeTabFragment topUpListener;

    private Result countryCurrency;

    /**
     * Must be called before the view is created, since the background task reads this object as
     * soon as onViewCreated runs.
     */
    public void setTransferData(JSONObject json)
    {
        transferData = json;
    }


    /**
     * Supplies the transaction info that gives both the country-currency code that picks the
     * instruction layout and the transaction number shown on screen.
     */
    public void setTopUpRequest(TopUpRequest trxRequest)
    {
        topUpRequest = trxRequest;
    }

    /**
     * Clearing the home-tab listener means openNextStep pushes step three onto the Me tab only.
     */
    public void setMeTabNavigator(MeTabFragment helper)
    {
        stepListener = helper;
        topUpListener = null;
    }

    /**
     * Only one navigator is kept: setting the home-tab listener clears the Me-tab listener, and
     * setMeTabNavigator does the reverse. openNextStep relies on this to pick the single
     * screen to push onto.
     */
    public void setTopUpListener(HomeTabFragment stepListener)
    {
        topUpListener = stepListener;
        this.stepListener = null;
    }

    /**
     * Its language, country and currency codes are passed to AppUtils.formatCurrency to format the
     * amount.
     */
    public void setCountryCurrency(Result country)
    {
        countryCurrency = country;
    }

    /**
     * Every view that showInstructions writes to is bound here, so this must run before that task
     * posts its result.
     */
    private void initViews()
    {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        stepContainer = (LinearLayout) rootView.findViewById(R.id.llStepContainer);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.llContentContainer);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.LLFooter);
        bankInstructionLayout = (LinearLayout) rootView.findViewById(R.id.llbankInstruction);
        screenshotImage = (ImageView) rootView.findViewById(R.id.imgScreen);
        instructionsList = (ExpandedListView) rootView.findViewById(R.id.lv);
        trxRefNoText = (TextView) rootView.findViewById(R.id.tvTrxRefNo);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        submitButton17 = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        toolbar = (Toolbar)  rootView.findViewById(R.id.toolbar);
        titleText = (TextView) rootView.findViewById(R.id.tbTitle);

        bankAccountLayout = (LinearLayout)rootView.findViewById(R.id.llBankAccount);
        payeeLayout = (LinearLayout)rootView.findViewById(R.id.llPayee);
        trxAmountLayout = (LinearLayout)rootView.findViewById(R.id.llTrxAmount);
        commentLayout = (LinearLayout)rootView.findViewById(R.id.llComment);
        dateLayout = (LinearLayout)rootView.findViewById(R.id.llDate);

        bankAccountText = (TextView)rootView.findViewById(R.id.tvBankAccount);
        payeeText = (TextView)rootView.findViewById(R.id.tvPayee);
        commentText = (TextView)rootView.findViewById(R.id.tvComment);
        dateText = (TextView)rootView.findViewById(R.id.tvDate);
        trxAmountText = (TextView)rootView.findViewById(R.id.tvTrxAmount);

        // Sets up the toolbar through AppUtils with the inherited back listener and this fragment.
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ibanking_transfer_steptwo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // initViews comes first because onPostExecute writes straight into the bound views.
        initViews();
        showInstructions();

        // The tag is the key the shared click listener switches on; only this value leads to
        // openNextStep.
        submitButton17.setTag(99881);
        submitButton17.setOnClickListener(submitClickListener);

        stepContainer.requestFocus();
    }

    View.OnClickListener submitClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Buttons are told apart by their Integer tag, and any tag other than 99881 does
            // nothing.
            int tagId = (int) v.getTag();

            switch (tagId)
            {
                case 99881: openNextStep(); break;
            }
        }
    };

    /**
     * Reads the values in order, so a missing key stops at that point: if "option" is absent,
     * amount is set but toBankName and bankName keep their earlier values, which are null on the
     * first run.
     */
    private void readTransferData()
    {
        try
        {
            amount = transferData.getString("amount");
            optionJson = transferData.getJSONObject("option");
            toBankName = optionJson.getString("to_bank_name");
            bankName = optionJson.getString("bank_name");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs the data reads on a background thread and builds every piece of UI in onPostExecute,
     * which runs after doInBackground on the main thread.
     */
    private void showInstructions()
    {
        try
        {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    // get the instance of the session manager
                    SessionManager sessionManager = SessionManager.getInstance(getActivity());

                    // declare and define the values of the agent login
                    agentLogin = sessionManager.getAgentLogin();

                    // A value of "SG-SGD", in any letter case, selects the Singapore instructions
                    // below; every other code gets the generic payee-details layout.
                    countryCurrencyCode = topUpRequest.getResult().getTransactionInfo().getCountryCurrencyCode();

                    // The fields written here are read later in onPostExecute, which only starts
                    // after doInBackground returns.
                    readTransferData();

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid)
                {
                    super.onPostExecute(aVoid);

                    // Shows the transaction number as the reference the user must quote in the
                    // transfer.
                    trxRefNoText.setText(topUpRequest.getResult().getTransactionInfo().getTransaction_no());

                    instructions = new ArrayList<>();
                    instructionNumbers = new ArrayList<>();

                    // Parses the raw amount string as a double and formats it for the locale and
                    // currency given by countryCurrency, overwriting the field.
                    amount = AppUtils.formatCurrency(countryCurrency.getLanguageCode(),
                            countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(),
                            Double.parseDouble(amount));

                    // AppConfig.sequence picks the highlight colour: 5 gives #005E74, and any
                    // other value, 4 included, keeps #4A90E2.
                    String colorCode = "#4A90E2";
                    if(AppConfig.sequence == 4)
                    {
                        colorCode = "#4A90E2";
                    }
                    else if(AppConfig.sequence == 5)
                    {
                        colorCode = "#005E74";
                    }
                    // The instruction strings embed HTML font and bold tags so that the
                    // destination bank name and the formatted amount stand out in the highlight
                    // colour.
                    if(countryCurrencyCode.equalsIgnoreCase("SG-SGD"))
                    {
                        String addPayee = "Add bank account below:\n<br><b><font color=\"" + colorCode + "\">" + toBankName + "</font></b>";
                        String enterAmount = "Enter top up amount:\n<br><b><font color=\"" + colorCode + "\">" + amount + "</font></b>";

                        // Matches "dbs" or "posb" anywhere in the bank name, ignoring case; any
                        // other Singapore bank gets the generic list and a different screenshot.
                        if(bankName.toLowerCase().contains("dbs") || bankName.toLowerCase().contains("posb"))
                        {
                            // Both Singapore branches show a screenshot instead of the details
                            // block, and their last item, "For example:", leads into that image.
                            screenshotImage.setVisibility(View.VISIBLE);
                            bankInstructionLayout.setVisibility(View.GONE);

                            ImageLoader.loadImage(getActivity(), R.drawable.dbs_screenshot, screenshotImage);

                            instructions.add("Login to your DBS/POSB online banking portal");
                            instructions.add("Add Payee:\n<br><b><font color=\"#E6076F\">Sample Payee Company</font></b>");
                            instructions.add(addPayee);
                            instructions.add("Transfer to OTHER BANK");
                            instructions.add("Select FAST transfer");
                            instructions.add("Enter your SLIDE Transfer Number in Comment to Payee");
                            instructions.add(enterAmount);
                            instructions.add("Tap Next to complete transfer");
                            instructions.add("For example:");
                        }
                        else
                        {
                            screenshotImage.setVisibility(View.VISIBLE);
                            bankInstructionLayout.setVisibility(View.GONE);

                            ImageLoader.loadImage(getActivity(), R.drawable.ocbc_screenshot, screenshotImage);

                            instructions.add("Login to your bank's online banking portal");
                            instructions.add("Add Payee:\n<br><b><font color=\"#E6076F\">Sample Payee Company</font></b>");
                            instructions.add(addPayee);
                            instructions.add("Go to Transfer Funds");
                            instructions.add("Select Payee");
                            instructions.add("Select FAST transfer");
                            instructions.add("Enter your SLIDE Transfer Number in Payment Description");
                            instructions.add(enterAmount);
                            instructions.add("SLIDE or go Next to complete transfer");
                            instructions.add("For example:");
                        }
                    }
                    else
                    {
                        // Outside Singapore, no screenshot is shown; the details block instead
                        // lists bank, payee, formatted amount and the transaction number as the
                        // comment, with the date row hidden.
                        screenshotImage.setVisibility(View.GONE);
                        bankInstructionLayout.setVisibility(View.VISIBLE);

                        String addPayee = "Add Payee:\n<br><b><font color=\"" + colorCode + "\">Demo Receiver Firm</font></b>";
                        String appBankName = "Add bank account selected before:\n<br><b><font color=\"" + colorCode + "\">" + toBankName + "</font></b>";

                        instructions.add("Login to your bank's online banking mobile app or webiste");
                        instructions.add(addPayee);
                        instructions.add(appBankName);
                        instructions.add("Select above payee to transfer to");
                        instructions.add("Enter the following details below for your transfer:");

                        dateLayout.setVisibility(View.GONE);
                        bankAccountText.setText(bankName);
                        payeeText.setText("Demo Receiver Firm");
                        trxAmountText.setText(amount);
                        commentText.setText(topUpRequest.getResult().getTransactionInfo().getTransaction_no());
                    }

                    // Numbers the steps from one: the DBS list gets "1." to "9.", the other
                    // Singapore list gets "1." to "10.", and the non-Singapore list gets "1." to
                    // "5.".
                    for(int i = 0; i < instructions.size();i++)
                    {
                        instructionNumbers.add(String.valueOf(i + 1) + ".");
                    }

                    // The adapter receives the instruction texts as its items and the numbers as
                    // subtitles, which stay aligned because both lists were filled in the same
                    // order.
                    instructionAdapter = new InfoListAdapter(instructions, getActivity());
                    instructionAdapter.setLayoutType(2);
                    instructionAdapter.setSubtitles(instructionNumbers);
                    instructionsList.setAdapter(instructionAdapter);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates step three, passes it the current toolbar title and the one navigator that is set,
     * then pushes it there; if neither navigator was set, nothing happens.
     */
    private void openNextStep()
    {
        BankTransferStepThreeFragment nextWindow = new BankTransferStepThreeFragment();
        nextWindow.setTitle(titleText.getText().toString());

        if(stepListener != null)
        {
            nextWindow.setMeTabNavigator(stepListener);

            // navigate to next window
            stepListener.pushFragment(nextWindow);
        }
        else if(topUpListener != null)
        {
            nextWindow.setHomeScreenNavigator(topUpListener);

            // navigate to next window
            topUpListener.pushFragment(nextWindow);
        }
    }
}
