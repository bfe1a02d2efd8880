/*
 * Renders a list of ProjectDetails in one of three row layouts, chosen by the item's numeric type.
 * Type 2001 gets a group header with image, status, category and date, 2006 a repayment breakdown,
 * and every other type a title/amount row. getItemViewType and getView must agree on this mapping,
 * because the list view hands getView only recycled rows of the same view type, and a cached
 * LoanTermHolder only has the fields its own layout filled. Inside the title/amount layout, 2004
 * shows a bold title and the raw amount, while other types show a plain title, a tick when
 * completed and a currency-formatted amount.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;

import java.util.ArrayList;

public class LoanTermProjectAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Expects a non-null list, which getCount and getProject use directly; the caller's later
     * changes appear on the next refresh.
     */
    public LoanTermProjectAdapter(Activity act, ArrayList<ProjectDetails> details) {
        activity = act;
        projects = details;
    }

    private ArrayList<ProjectDetails> projects;

    public ProjectDetails getProject(final int position) {
        return projects.get(position);
    }

    @Override
    public Object getItem(final int position) {
        return getProject(position);
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    /**
     * Three layouts, one for each result of getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(final int position) {
        // Example: 2001 gives 0, 2006 gives 1, and 2004 or any other value, such as 0, gives 2,
        // the title/amount layout that getView inflates in its else branch.
        int type = getProject(position).getType();
        return type == 2001 ? 0 : (type == 2006 ? 1 : 2);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ProjectDetails holder = getProject(position);
        LoanTermHolder theHolder;
        if (convertView == null) {
            theHolder = new LoanTermHolder();

            // Each branch fills only the holder fields its layout contains and leaves the rest
            // null, so the binding below has to follow the same type checks.
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2001: group row, 2006: repayment row, anything else: profitability row
            if (holder.getType() == 2001) {
                convertView = inflater.inflate(R.layout.loanterm_cell_loan_group_layout,
                        parent, false);

                theHolder.groupImage = convertView.findViewById(R.id.groupImageView);
                theHolder.title = convertView.findViewById(R.id.tvName);
                theHolder.status = convertView.findViewById(R.id.tvStatus);
                theHolder.type = convertView.findViewById(R.id.tvType);
                theHolder.date = convertView.findViewById(R.id.tvDate);
            } else if (holder.getType() == 2006)
            {
                convertView = inflater.inflate(R.layout.loanterm_slide_cell_loan_list_repayment,
                        parent,
                        false);
                theHolder.date =  convertView.findViewById(R.id.tvDate);
                theHolder.amount =  convertView.findViewById(R.id.tvAmount);
                theHolder.principal = (TextView) convertView.findViewById(R.id.tvPrincipal);
                theHolder.interest = (TextView) convertView.findViewById(R.id.tvInterest);
                theHolder.secured = (TextView) convertView.findViewById(R.id.tvSecured);
                theHolder.administration =  convertView.findViewById(R.id.tvAdministration);
                theHolder.lineLayout = (LinearLayout) convertView.findViewById(R.id.LLLine);
                theHolder.line = (TextView) convertView.findViewById(R.id.line);

            }else {
                convertView = inflater.inflate(R.layout.loanterm_slide_cell_loan_profitability_list_item, parent,
                        false);

                theHolder.title = convertView.findViewById(R.id.tvTitle);
                theHolder.titleBold = convertView.findViewById(R.id.tvTitleBold);
                theHolder.rightSide = convertView.findViewById(R.id.tvRightSide);
                theHolder.rightSideBold = convertView.findViewById(R.id.tvRightSideBold);
                theHolder.tick = convertView.findViewById(R.id.ivTick);
                theHolder.arrow = convertView.findViewById(R.id.ivArrow);
                theHolder.container = convertView.findViewById(R.id.LL1);

                theHolder.lineLayout = (LinearLayout) convertView.findViewById(R.id.LLLine);
            }
            convertView.setTag(theHolder);
        } else {
            theHolder = (LoanTermHolder) convertView.getTag();

        }


        // Group header fields are set only when the value is non-null; a null value leaves
        // whatever text the view already holds.
        if (holder.getType() == 2001) {
            if (holder.getTitle() != null) {
                theHolder.title.setText(holder.getTitle());
            }
            if (holder.getStatus() != null) {
                theHolder.status.setText(holder.getStatus());
            }
            if (holder.getCategory() != null) {
                theHolder.type.setText(holder.getCategory());
            }
            if (holder.getDate() != null) {
                theHolder.date.setText(holder.getDate());
            }
            if (holder.getImg() != null) {
                theHolder.groupImage.setCenterUrl(activity, holder.getImg());
            }
        } else if (holder.getType() == 2004)
        {
            // 2004 uses the title/amount layout but swaps in the bold title and the bold
            // right-hand text. The amount is shown as given, without currency formatting, and the
            // arrow and bold amount change only when an amount exists.
            try {
                theHolder.title.setVisibility(View.GONE);
                theHolder.rightSide.setVisibility(View.GONE);
                theHolder.titleBold.setVisibility(View.VISIBLE);

                if (holder.getTitle() != null) {
                    theHolder.titleBold.setText(holder.getTitle());
                }
                if (holder.getAmount() != null) {
                    theHolder.arrow.setVisibility(View.GONE);
                    theHolder.rightSideBold.setVisibility(View.VISIBLE);
                    theHolder.rightSideBold.setText(holder.getAmount());
                }
                // The info icon is applied as the tick's background, only when the status equals
                // "profitability" ignoring case; otherwise the tick's visibility is left untouched
                // here.
                if (holder.getStatus() != null && holder.getStatus().equalsIgnoreCase("profitability")) {
                    theHolder.tick.setBackgroundResource(R.drawable.icn_info);
                    theHolder.tick.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception in this branch, such as a holder field that is null for this
                // layout, is printed and the rest of this row's binding is skipped.
                e.printStackTrace();
            }
        } else if (holder.getType() == 2006)
        {
            try {
                if (holder.getDate() != null) {
                    theHolder.date.setText(holder.getDate());
                }
                if (holder.getAmount() != null) {
                    // formatAmount gets the item's own currency along with the amount string.
                    theHolder.amount.setText(AppUtils.formatAmount(holder.getThisCountryCurrency(),holder.getAmount()));
                }

                // Each of the four breakdown lines is shown with its text when present and hidden
                // when null, so a recycled row never keeps a line from its previous item.
                if (holder.getTextPrincipal() != null) {
                    theHolder.principal.setText(holder.getTextPrincipal());
                    theHolder.principal.setVisibility(View.VISIBLE);
                } else
                    theHolder.principal.setVisibility(View.GONE);
                if (holder.getTextInterest() != null) {
                    theHolder.interest.setText(holder.getTextInterest());
                    theHolder.interest.setVisibility(View.VISIBLE);
                } else
                    theHolder.interest.setVisibility(View.GONE);
                if (holder.getTextSecured() != null) {
                    theHolder.secured.setText(holder.getTextSecured());
                    theHolder.secured.setVisibility(View.VISIBLE);
                } else
                    theHolder.secured.setVisibility(View.GONE);
                if (holder.getTextAdministration() != null) {
                    theHolder.administration.setText(holder.getTextAdministration());
                    theHolder.administration.setVisibility(View.VISIBLE);
                } else
                    theHolder.administration.setVisibility(View.GONE);

                // The divider below the row is hidden only at the last position of the whole list.
                // Example: with 5 items, position 4 hides it and positions 0 to 3 show it,
                // whatever the type of the next item.
                if (position == getCount() - 1) {
                    theHolder.lineLayout.setVisibility(View.GONE);
                    theHolder.line.setVisibility(View.GONE);
                }
                else
                {
                    theHolder.lineLayout.setVisibility(View.VISIBLE);
                    theHolder.line.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        else {
            try {
                // Resets what the 2004 branch may have changed in a recycled title/amount row:
                // plain title on, bold title and bold amount off.
                theHolder.title.setVisibility(View.VISIBLE);
                theHolder.titleBold.setVisibility(View.GONE);
                theHolder.rightSideBold.setVisibility(View.GONE);
                if (holder.getTitle() != null) {
                    theHolder.title.setText(holder.getTitle());
                }
                // The tick is set in both branches; here it gets the pink tick drawable as its
                // background.
                if (holder.isCompleted()) {
                    theHolder.tick.setVisibility(View.VISIBLE);
                    theHolder.tick.setBackgroundResource(R.drawable.ic_icn_tick_pink);
                } else
                    theHolder.tick.setVisibility(View.GONE);

                // With an amount, the arrow gives way to formatCurrency text; without one, the
                // arrow shows and the right text is hidden.
                if (holder.getAmount() != null) {
                    theHolder.arrow.setVisibility(View.GONE);
                    theHolder.rightSide.setVisibility(View.VISIBLE);
                    theHolder.rightSide.setText(AppUtils.formatCurrency(holder.getThisCountryCurrency(),holder.getAmount()));
                } else {
                    theHolder.rightSide.setVisibility(View.GONE);
                    theHolder.arrow.setVisibility(View.VISIBLE);
                }
                // "empty" and "line" both hide the container with INVISIBLE, so the row keeps its
                // height. The container is made VISIBLE first for every other item.
                theHolder.container.setVisibility(View.VISIBLE);
                if (holder.getCategory() != null) {
                    if (holder.getCategory().equalsIgnoreCase("empty")) {
                        theHolder.container.setVisibility(View.INVISIBLE);
                    } else if (holder.getCategory().equalsIgnoreCase("line")) {
                        theHolder.container.setVisibility(View.INVISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Union of the views used by all three layouts; any one instance has only its own layout's
     * fields set.
     */
    private class LoanTermHolder {

        GroupCircleImageView groupImage;
        TextView title;
        TextView status;
        TextView type;
        TextView titleBold;
        TextView rightSide;
        TextView date;
        TextView amount;
        TextView principal;
        TextView interest;
        TextView secured;
        TextView administration;
        TextView line;
        TextView rightSideBold;
        ImageView tick;
        ImageView arrow;
        LinearLayout container;
        LinearLayout lineLayout;
    }
}
