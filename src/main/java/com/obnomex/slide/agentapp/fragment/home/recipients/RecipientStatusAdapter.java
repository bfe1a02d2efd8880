/*
 * Binds a list of recipient results to RecyclerView rows that show the alias, a photo or avatar, a
 * residential-country flag, acuity and watchlist check labels, and edit, check and approve
 * buttons. The country list and remittance company are read from SessionManager once, when the
 * adapter is built, and binding consults them. A row's buttons are set by its RemcoRecipient
 * status, then the company's required acuity flag, then the check results, and last by
 * showApprovalButtons. Button taps only report the bound position to the
 * OnRecipientActionListener, and getSectionText gives the fast scroller one upper-cased letter per
 * row.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agent_remittance_company.AgentRemittanceCompany;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.remco_recipient.Result;
import com.l4digital.fastscroll.FastScroller;

import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;

public class RecipientStatusAdapter extends RecyclerView.Adapter implements FastScroller.SectionIndexer {

    /**
     * Used for resources, strings and image loading on every bind, not only during construction.
     */
    private Activity activity;
    private OnRecipientActionListener listener;
    /**
     * The caller's list, held as passed; getItemCount and binding read it directly, so changes the
     * caller makes show up when rows are rebound.
     */
    private ArrayList<Result> recipients;
    private CountryList countryList;
    /**
     * When false, neither approve button appears on any unverified row, although approveButton's
     * enabled state is still set from the check result.
     */
    private boolean showApprovalButtons = false;
    private int statusFilter = 0;
    /**
     * May be null; a null company makes approval depend only on the watchlist result.
     */
    private AgentRemittanceCompany remittanceCompany;

    /**
     * Each callback receives the adapter position captured when the row was last bound.
     */
    public interface OnRecipientActionListener {
        void onEditClick(int position);
        void onCheckClick(int position);
        void onApproveClick(int position);
    }

    public RecipientStatusAdapter(Activity activity, ArrayList<Result> recipients, OnRecipientActionListener listener) {
        this.activity = activity;
        this.recipients = recipients;
        this.listener = listener;
        // Both values are taken once, here, so a later change to the session's country list or
        // company is not seen by this adapter.
        this.countryList = SessionManager.getInstance(activity).getCountryList();
        this.remittanceCompany = SessionManager.getInstance(activity).getRemittanceCompany();
    }

    /**
     * Affects only later binds; rows already on screen keep their buttons until they are rebound.
     */
    public void setShowApprovalButtons(boolean showApprovalButtons) {
        this.showApprovalButtons = showApprovalButtons;
    }

    public void setStatusFilter(int statusFilter) {
        this.statusFilter = statusFilter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_row_recipient_status, parent, false);
        return new RecipientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Result recipient = getRecipient(position);
        RecipientViewHolder viewHolder = (RecipientViewHolder) holder;

        viewHolder.fullNameView.setText(recipient.getRecipientAlias());
        // Reset on each bind because the branch for companies that do not require the acuity check
        // can hide this label, and a recycled holder would otherwise stay hidden.
        viewHolder.accuityCheckView.setVisibility(View.VISIBLE);

        // A null status shows "N/A" and leaves the text colour as the holder last had it; any
        // status other than pass or fail is shown gray. The text is upper-cased, so "pass" reads
        // "PASS" in green.
        if (recipient.getAcuityStatus() != null) {
            if (recipient.getAcuityStatus().equalsIgnoreCase("pass")) {
                viewHolder.accuityCheckView.setTextColor(activity.getResources().getColor(R.color.green));
            } else if (recipient.getAcuityStatus().equalsIgnoreCase("fail")) {
                viewHolder.accuityCheckView.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                viewHolder.accuityCheckView.setTextColor(activity.getResources().getColor(R.color.BlackGray));
            }
            viewHolder.accuityCheckView.setText(activity.getString(R.string.accuity_check, recipient.getAcuityStatus().toString().toUpperCase()));
        } else {
            viewHolder.accuityCheckView.setText(activity.getString(R.string.accuity_check, "N/A"));
        }

        if (recipient.getWatchlistStatus() != null) {
            if (recipient.getWatchlistStatus().equalsIgnoreCase("pass")) {
                viewHolder.watchlistCheckView.setTextColor(activity.getResources().getColor(R.color.green));
            } else if (recipient.getWatchlistStatus().equalsIgnoreCase("fail")) {
                viewHolder.watchlistCheckView.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                viewHolder.watchlistCheckView.setTextColor(activity.getResources().getColor(R.color.BlackGray));
            }

            // When AppConfig.sequence is 5, any status containing "pending" in any case, for
            // example "Pending_Review", is shown as "PENDING RO CHECK"; otherwise, and for other
            // sequence values, the upper-cased status is shown.
            if (AppConfig.sequence == 5) {
                if (recipient.getWatchlistStatus().toLowerCase().contains("pending")) {
                    viewHolder.watchlistCheckView.setText(activity.getString(R.string.watchlist_check, "PENDING RO CHECK"));
                } else {
                    viewHolder.watchlistCheckView.setText(activity.getString(R.string.watchlist_check, recipient.getWatchlistStatus().toString().toUpperCase()));
                }
            } else {
                viewHolder.watchlistCheckView.setText(activity.getString(R.string.watchlist_check, recipient.getWatchlistStatus().toString().toUpperCase()));
            }
        } else {
            viewHolder.watchlistCheckView.setText(activity.getString(R.string.watchlist_check, "-"));
        }

        // A photo URL object switches to remote loading; without one, an avatar is drawn from the
        // alias.
        if (recipient.getPhotoImageUrl() != null) {
            ImageLoader.loadImage(activity, recipient.getPhotoImageUrl().getUrl().getS(), viewHolder.profileImageView);
        } else {
            AppUtils.loadAvatar(activity, recipient.getRecipientAlias(), recipient.getRecipientAlias(), viewHolder.profileImageView);
        }

        // Cleared first so a recycled holder does not keep the previous row's flag when no country
        // code matches.
        viewHolder.flagImageView.setImageDrawable(null);
        // The loop does not stop at a match, so every country whose code equals the residential
        // country (compared case-insensitively) starts a load into the same view. The residential
        // country must be non-null, since equalsIgnoreCase is called on it.
        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
            if (recipient.getRecipientResidentialCountry().equalsIgnoreCase(result.getCode())) {
                if (result.getFlagImageUrl() != null && result.getFlagImageUrl().getUrl() != null) {
                    String flagUrl = result.getFlagImageUrl().getUrl().getS();
                    // Drops the query string from signed URLs: "a/flag.png?x-amz-security-token=t"
                    // becomes "a/flag.png". The "?" is escaped because split takes a regex, and
                    // only the part before the first question mark is kept.
                    if (flagUrl.contains("x-amz-security-token=")) {
                        String[] split = flagUrl.split("\\?");
                        flagUrl = split[0];
                    }
                    ImageLoader.loadImage(activity, flagUrl, viewHolder.flagImageView);
                }
            }
        }

        // Handle button visibility and states based on recipient status
        if (recipient.getRemcoRecipient() != null) {
            // The comparison ignores case, so "VERIFIED" also matches; such rows are left with
            // only the edit button, whose visibility this adapter never changes.
            if (recipient.getRemcoRecipient().getRecipientStatus().equalsIgnoreCase("verified") ||
                    recipient.getRemcoRecipient().getRecipientStatus().equalsIgnoreCase("failed_verify")) {
                // If already verified or failed verification, hide all action buttons
                viewHolder.checkButton.setVisibility(View.GONE);
                viewHolder.approveButton.setVisibility(View.GONE);
                viewHolder.approveDisabledButton.setVisibility(View.GONE);
            } else {
                // Recipient not yet verified
                viewHolder.checkButton.setVisibility(View.GONE);
                // Set visible here, but every branch below overwrites it, so the final visibility
                // comes from the check results and showApprovalButtons.
                viewHolder.approveButton.setVisibility(View.VISIBLE);

                // Approval depends on the acuity check if the company requires it, otherwise on the watchlist check
                if (remittanceCompany != null) {
                    // Only the string "1", compared ignoring case, counts as required; any other
                    // value falls to the watchlist path. Both getResult() and the flag must be
                    // non-null here.
                    if (remittanceCompany.getResult().getRequiredAcuityCheck().equalsIgnoreCase("1")) {

                        // Approve button is visible/disabled based on required acuity check result
                        if ("pass".equalsIgnoreCase(recipient.getAcuityStatus())) {
                            viewHolder.approveButton.setEnabled(true);
                            if (showApprovalButtons) {
                                viewHolder.approveButton.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.approveButton.setVisibility(View.GONE);
                            }
                            viewHolder.approveDisabledButton.setVisibility(View.GONE);
                        } else {
                            viewHolder.approveButton.setEnabled(false);
                            viewHolder.approveButton.setVisibility(View.GONE);
                            if (showApprovalButtons) {
                                viewHolder.approveDisabledButton.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.approveDisabledButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Remittance company does not require agent to run acuity pass

                        try {
                            if (AppConfig.sequence == 5) {
                                if (recipient.getAcuityStatus().toLowerCase().contains("pending")) {
                                    viewHolder.accuityCheckView.setVisibility(View.GONE);
                                } else {
                                    viewHolder.accuityCheckView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ignored) {}

                        // Approve button is visible/disabled based on required watchlist check result
                        if ("pass".equalsIgnoreCase(recipient.getWatchlistStatus())) {
                            viewHolder.approveButton.setEnabled(true);
                            if (showApprovalButtons) {
                                viewHolder.approveButton.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.approveButton.setVisibility(View.GONE);
                            }
                            viewHolder.approveDisabledButton.setVisibility(View.GONE);
                        } else {
                            // In every branch at most one of approveButton and
                            // approveDisabledButton is visible, and neither is when
                            // showApprovalButtons is false.
                            viewHolder.approveButton.setEnabled(false);
                            viewHolder.approveButton.setVisibility(View.GONE);
                            if (showApprovalButtons) {
                                viewHolder.approveDisabledButton.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.approveDisabledButton.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // No remittance company: approve button depends on the watchlist check
                    if ("pass".equalsIgnoreCase(recipient.getWatchlistStatus())) {
                        viewHolder.approveButton.setEnabled(true);
                        if (showApprovalButtons) {
                            viewHolder.approveButton.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.approveButton.setVisibility(View.GONE);
                        }
                        viewHolder.approveDisabledButton.setVisibility(View.GONE);
                    } else {
                        viewHolder.approveButton.setEnabled(false);
                        viewHolder.approveButton.setVisibility(View.GONE);
                        if (showApprovalButtons) {
                            viewHolder.approveDisabledButton.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.approveDisabledButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // No RemcoRecipient - show check button, hide approve button
            viewHolder.checkButton.setVisibility(View.VISIBLE);
            viewHolder.approveButton.setVisibility(View.GONE);
            viewHolder.approveDisabledButton.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled holder reports its current row. The
        // position reported is the one passed to this bind; it is not read again at click time.
        viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheckClick(position);
            }
        });

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClick(position);
            }
        });

        viewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onApproveClick(position);
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Result getRecipient(int position) {
        return recipients.get(position);
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    @Override
    public String getSectionText(int position) {
        // Section label for the fast scroller: the first character of the alias, upper-cased, so
        // "alpha" gives "A". An empty alias makes substring throw.
        return recipients.get(position).getRecipientAlias().substring(0, 1).toUpperCase().toString();
    }

    /**
     * Holds the row's views, looked up once, so binding does not search the view tree again.
     */
    public class RecipientViewHolder extends RecyclerView.ViewHolder {
        TextView fullNameView, watchlistCheckView, accuityCheckView;
        ImageView profileImageView, flagImageView;
        AppCompatButton editButton, checkButton, approveButton, approveDisabledButton;

        public RecipientViewHolder(View itemView) {
            super(itemView);
            fullNameView = itemView.findViewById(R.id.tvFullName);
            watchlistCheckView = itemView.findViewById(R.id.tvWatchlistCheck);
            accuityCheckView = itemView.findViewById(R.id.tvAccuityCheck);
            profileImageView = itemView.findViewById(R.id.ivProfile);
            flagImageView = itemView.findViewById(R.id.ivFlag);
            editButton = itemView.findViewById(R.id.btnEdit);
            checkButton = itemView.findViewById(R.id.btnCheck);
            approveButton = itemView.findViewById(R.id.btnApprove);
            approveDisabledButton = itemView.findViewById(R.id.btnApproveDisabled);
        }
    }
}
