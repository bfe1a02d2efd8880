/*
 * Static helpers for an Android app: view visibility, alert, confirm and text-input dialogs, an
 * SMS intent, a connectivity check, turning a JsonResponse into a JSON body or a shown error, date
 * parsing and formatting with both SimpleDateFormat and Joda-Time, relative times, number and
 * currency text, Glide image loading without caching, and ZXing QR bitmaps. The dialog overloads
 * all funnel into showDialog or the five-argument showConfirmDialog, and handleResponse routes
 * failures either to a LoadingCompound or to those dialogs. Nothing is shared between calls: every
 * method is static and builds its own formatter, builder or intent each time, so no call order is
 * required.
 */
package pasca.common.lib.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.R;
import pasca.common.lib.objects.JsonResponse;

/**
 * Has no fields, so every method depends only on its arguments and the device clock, locale and
 * resources.
 */
public class AppHelper {

    /**
     * Only the length check uses the trimmed text; the "null" comparison uses the raw text, so
     * "NULL" counts as empty but " null " with spaces does not.
     */
    public static boolean isEmpty(final String ori) {
        return (ori == null || ori.trim().length() == 0 || ori.equalsIgnoreCase("null"));
    }

    /**
     * GONE also removes the view from layout, so neighbours move into its space; a null view is
     * ignored.
     */
    public static void hide(final View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(final View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback types used by the confirm and text-input dialogs below; each is invoked on the UI
     * thread from a button click.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

    public interface TextCallback {
        void onSubmit(String text);
    }

    /**
     * Passes no recipient, so the messaging app opens with only the body filled in.
     */
    public static void sendSms(final Activity activity, final String message) {
        startSmsIntent(activity, message, null);
    }

    public static void startSmsIntent(final Activity activity, final String message,
                                      final String phoneNumber) {
        try {
            // ACTION_VIEW with the mms-sms MIME type opens the default messaging app; "address"
            // and "sms_body" are the extras it reads for recipient and text.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // A null or blank number is left out so the user picks the recipient instead of
            // getting an empty address.
            if (phoneNumber != null && phoneNumber.trim().length() > 0) {
                intent.putExtra("address", phoneNumber);
            }
            if (message != null) {
                intent.putExtra("sms_body", message);
            }
            intent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // With no app able to handle the intent, the user gets a short toast instead of a
            // crash.
            Toast.makeText(activity, "Unable to send SMS", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable, so only the OK button closes it; a null listener is swapped for an empty one
     * so the button still just dismisses. Returns the shown dialog, or null if building or showing
     * threw.
     */
    public static AlertDialog showDialog(final Context context, String title, String message,
                                         DialogInterface.OnClickListener listener) {
        if (listener == null) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                }
            };
        }
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok, listener)
                    .show();

            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static AlertDialog showDialog(final Context context, final String title,
                                         final String message) {
        return showDialog(context, title, message, null);
    }

    /**
     * A null title makes the dialog show the message only, with no title bar.
     */
    public static AlertDialog showMessageDialog(final Context context, final String message) {
        return showDialog(context, null, message, null);
    }

    /**
     * The message is a string resource id; if the lookup throws, the text stays null and the
     * dialog is still shown.
     */
    public static AlertDialog showMessageDialogRes(final Context context, final int message) {
        String messageString = null;
        try {
            messageString = context.getString(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showDialog(context, null, messageString, null);
    }

    /**
     * Returns the builder unshown so callers can add their own buttons; like showDialog it can't
     * be dismissed with back or an outside tap.
     */
    public static AlertDialog.Builder createDialogBuilder(final Context context,
                                                          final String title,
                                                          final String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setCancelable(false);
    }

    /**
     * Both texts come from the library's own string resources, so the wording follows the app's
     * translations.
     */
    public static void showNetworkError(final Context context) {
        showDialog(context,
                context.getResources().getString(R.string.common__network_error),
                context.getResources().getString(R.string.common__no_internet), null);
    }

    public static void showUnknownResponseError(final Context context) {
        showDialog(context,
                context.getResources().getString(R.string.common__network_error),
                context.getResources().getString(R.string.common__unknown_response),
                null);
    }

    /**
     * Starts as true, so the only way to get false is a successful lookup that finds no active,
     * connected network.
     */
    public static boolean isNetworkAvailable(final Context context) {
        boolean isNetworkAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isNetworkAvailable =
                    (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        } catch (Exception e) {
            // assume a connection when its state can't be read
        }
        return isNetworkAvailable;
    }

    /**
     * No dialog fallback here: errors go only to the compound, and with a null compound a failure
     * just returns null silently.
     */
    public static JSONObject handleResponse(final JsonResponse response,
                                            final LoadingCompound compound) {
        return handleResponse(response, compound, false, null);
    }

    /**
     * Returns the body only for status 200; every other path returns null after reporting the
     * problem to the compound if given, else to a dialog when showInDialog is set and a context
     * exists.
     */
    private static JSONObject handleResponse(final JsonResponse response,
                                             final LoadingCompound compound,
                                             final boolean showInDialog,
                                             final Context context) {
        // A null response is read as no connection, not as a server error.
        if (response != null) {
            JSONObject json = response.getJson();

            // Only exactly 200 is success; for example a 201 or 204 falls into the error branch.
            if (response.getStatusCode() == 200) {
                return json;
            } else {
                try {
                    // The server's "message" field is shown as is; for a 404 with {"message":"Not
                    // found"}, the compound gets showError(null, "Not found") and null is
                    // returned.
                    String message = json.getString("message");
                    if (compound != null) {
                        compound.showError(null, message);
                    } else if (showInDialog && context != null) {
                        showDialog(context, null, message);
                    }
                } catch (JSONException e) {
                    // A body without a "message" string falls back to the generic error, so the
                    // user still sees something.
                    e.printStackTrace();
                    if (compound != null) {
                        compound.showError();
                    } else if (showInDialog && context != null) {
                        showUnknownResponseError(context);
                    }
                }
            }
        } else {
            if (compound != null) {
                compound.showNoConnection();
            } else if (showInDialog && context != null) {
                showNetworkError(context);
            }
        }
        return null;
    }

    /**
     * Uses isEmpty's rules, so a field holding just spaces or the word "null" counts as empty.
     */
    public static boolean isEditTextEmpty(final EditText field) {
        return isEmpty(field.getText().toString());
    }

    /**
     * The full form that the other overloads call with a null title or null cancel; the dialog is
     * not cancelable, so the user must press Yes or No.
     */
    public static void showConfirmDialog(final Context context,
                                         String title,
                                         String message,
                                         final ConfirmCallback confirm,
                                         final CancelCallback cancel) {
        AlertDialog.Builder builder = createDialogBuilder(context, title, message);
        // Without a cancel callback, No still appears but only closes the dialog.
        if (cancel != null) {
            builder.setNegativeButton(
                    context.getResources().getString(R.string.common__no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            cancel.onCancel();
                        }
                    });
        } else {
            builder.setNegativeButton(
                    context.getResources().getString(R.string.common__no), null);
        }

        builder.setPositiveButton(
                context.getResources().getString(R.string.common__yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The dialog is dismissed before the callback, so a callback that opens
                        // another dialog doesn't stack it over this one.
                        dialog.dismiss();
                        confirm.onConfirm();
                    }
                });

        builder.show();
    }

    public static void showConfirmDialog(final Context context,
                                         String title,
                                         String message,
                                         final ConfirmCallback confirm) {
        showConfirmDialog(context, title, message, confirm, null);
    }

    /**
     * A failed resource lookup leaves the message null; the dialog still shows with just its
     * buttons.
     */
    public static void showConfirmDialogRes(final Context context,
                                            int message,
                                            final ConfirmCallback confirm) {
        String messageString = null;
        try {
            messageString = context.getString(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showConfirmDialog(context, null, messageString, confirm, null);
    }

    public static void showConfirmDialog(final Context context,
                                         String message,
                                         final ConfirmCallback confirm) {
        showConfirmDialog(context, null, message, confirm, null);
    }

    public static void showConfirmDialogRes(final Context context,
                                            int message,
                                            final ConfirmCallback confirm,
                                            final CancelCallback cancel) {
        String messageString = null;
        try {
            messageString = context.getString(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showConfirmDialog(context, null, messageString, confirm, cancel);
    }

    public static void showConfirmDialog(final Context context,
                                         String message,
                                         final ConfirmCallback confirm,
                                         final CancelCallback cancel) {
        showConfirmDialog(context, null, message, confirm, cancel);
    }

    /**
     * inputType takes android.text.InputType flags; the field is forced to a single line. The
     * dialog stays cancelable, so back or an outside tap closes it without any callback.
     */
    public static void showTextInputDialog(final Context context, String title,
                                           String positiveButton, String negativeButton,
                                           int inputType,
                                           final TextCallback callback) {
        final EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setSingleLine();

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed before being handed over, so blank input arrives as
                        // an empty string, not null.
                        String value = input.getText().toString().trim();
                        if (callback != null) {
                            callback.onSubmit(value);
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .show();
    }

    /**
     * English locale keeps month and day names English on any device; a new formatter per call
     * avoids sharing a SimpleDateFormat across threads.
     */
    public static String formatDate(final Date date, final String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * Both formatters use the device's default locale, unlike formatDate; any parse or pattern
     * failure is logged and an empty string is returned.
     */
    public static String reformatDate(final String date, final String oldFormat,
                                      final String newFormat) {
        String newDate = "";
        try {
            Date origDate = new SimpleDateFormat(oldFormat).parse(date);
            newDate = new SimpleDateFormat(newFormat).format(origDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate;
    }

    public static String formatDateTime(final DateTime date, final String format) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return formatter.print(date);
    }

    /**
     * Unlike reformatDate, a text that doesn't match oldFormat is not caught: Joda throws
     * IllegalArgumentException to the caller.
     */
    public static String reformatDateTime(final String date, final String oldFormat,
                                          final String newFormat) {
        DateTimeFormatter old = DateTimeFormat.forPattern(oldFormat);
        DateTime datetime = DateTime.parse(date, old);
        return datetime.toString(newFormat);
    }

    /**
     * Returns null when the text doesn't match the pattern, so callers must null-check.
     */
    public static Date parseDate(final String date, final String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joda throws IllegalArgumentException on a mismatch instead of returning null.
     */
    public static DateTime parseDateTime(final String date, final String format) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(format);
        return formatter.parseDateTime(date);
    }

    /**
     * Expects date2 as "yyyy-MM-dd HH:mm:ss" in GMT. The current time is formatted and reparsed
     * with the same formatter, which drops its milliseconds so both instants are on the same
     * whole-second GMT scale. Throws ParseException on other formats.
     */
    public static int daysUntil(final String date2) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date1 = formatter.format(new Date());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(formatter.parse(date1));
        long now = calendar.getTimeInMillis();
        calendar.setTime(formatter.parse(date2));
        long then = calendar.getTimeInMillis();
        // 86,400,000 ms per day, which still fits in int arithmetic.
        long daysInMilli = 1000 * 60 * 60 * 24;

        // Long division truncates toward zero: 36 hours ahead gives 1, 36 hours ago gives -1, and
        // anything under a day either way gives 0.
        return Integer.parseInt(String.valueOf((then - now) / daysInMilli));
    }

    /**
     * Same parsing as daysUntil but returns the raw difference in milliseconds, in whole seconds,
     * negative when date2 is past.
     */
    public static long millisUntil(final String date2) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date1 = formatter.format(new Date());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(formatter.parse(date1));
        long now = calendar.getTimeInMillis();
        calendar.setTime(formatter.parse(date2));
        long then = calendar.getTimeInMillis();

        return (then - now);
    }

    /**
     * Buckets the distance from now into minutes (under 60), hours (under 24), days (up to 7) or,
     * beyond that, the formatted date, with "ago" wording for past dates and "left"/"to go" for
     * future ones; null gives null.
     */
    @Deprecated
    public static String timeAgo(final Date date) {
        if (date == null) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cal.setTime(date);
        long dateTime = cal.getTimeInMillis();
        long nowTime = now.getTimeInMillis();

        // Positive means the date is in the past; for 90 minutes ago, minutes is 90 and hours is
        // 1, so the result is "1 hour ago".
        long dateDiff = (nowTime - dateTime);
        long minuteInMilli = 1000 * 60;
        long hourInMilli = minuteInMilli * 60;
        long dayInMilli = hourInMilli * 24;

        long minutes = dateDiff / minuteInMilli;
        long hours = dateDiff / hourInMilli;
        long days = dateDiff / dayInMilli;
        String timeAgo;

        if (dateDiff >= 0) {
            if (minutes < 60) {
                String min = String.valueOf(minutes);
                timeAgo = minutes == 1 ? min + " min ago" : min + " mins ago";
            } else if (hours < 24) {
                String hr = String.valueOf(hours);
                timeAgo = hours == 1 ? hr + " hour ago" : hr + " hours ago";
            } else if (days <= 7) {
                String dd = String.valueOf(days);
                timeAgo = days == 1 ? dd + " day ago" : dd + " days ago";
            } else {
                timeAgo = formatDate(date, "dd MMM yyy");
            }
        } else {
            // Division truncated toward zero, so flipping the signs gives the magnitude; a date 30
            // seconds ahead yields "0 mins left".
            minutes *= (-1);
            hours *= (-1);
            days *= (-1);
            if (minutes < 60) {
                String min = String.valueOf(minutes);
                timeAgo = minutes == 1 ? min + " min left" : min + " mins left";
            } else if (hours < 24) {
                String hr = String.valueOf(hours);
                timeAgo = hours == 1 ? hr + " hour left" : hr + " hours left";
            } else if (days <= 7) {
                String dd = String.valueOf(days);
                timeAgo = days == 1 ? dd + " day to go" : dd + " days to go";
            } else {
                timeAgo = formatDate(date, "dd MMM yyy");
            }
        }
        return timeAgo;
    }

    /**
     * The quoted '$' is a literal prefix; 1234.5 gives "$1,234.50" and -5 gives "-$5.00", with
     * separators from the device's default locale.
     */
    public static String formatCurrency(final double number) {
        DecimalFormat decimalFormat = new DecimalFormat("'$'#,##0.00");
        return decimalFormat.format(number);
    }

    /**
     * From Honeycomb on, the thread pool lets tasks run in parallel instead of queuing on the
     * serial default; exceptions such as starting a task twice are logged, not thrown.
     */
    public static void executeTask(final AsyncTask<Void, Void, Void> task) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the URL in a GlideUrl with empty headers and turns off disk and memory caching, so
     * each call fetches the image again; the placeholder also serves as the error image.
     */
    public static void loadImage(final Context context, final String url, final ImageView view,
                                 int drawablePlaceholderId) {
        com.bumptech.glide.load.model.GlideUrl imageUrl = new com.bumptech.glide.load.model.GlideUrl(url,
                new com.bumptech.glide.load.model.LazyHeaders.Builder().build());

        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .placeholder(drawablePlaceholderId)
                .error(drawablePlaceholderId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(view);
    }

    /**
     * Same uncached load as loadImage, but cropped into a circle and without dontAnimate, so
     * Glide's default transition applies.
     */
    public static void loadImageTransformed(final Context context, final String url,
                                            final ImageView view,
                                            int drawablePlaceholderId) {
        com.bumptech.glide.load.model.GlideUrl imageUrl = new com.bumptech.glide.load.model.GlideUrl(url,
                new com.bumptech.glide.load.model.LazyHeaders.Builder().build());

        Glide.with(context)
                .load(imageUrl)
                .placeholder(drawablePlaceholderId)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
                        new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .error(drawablePlaceholderId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(view);
    }

    /**
     * Uses error-correction level H, the highest, so the code stays readable when partly covered.
     * Returns null if encoding fails.
     */
    public static Bitmap createQrCode(final Context context, final String value, final int width,
                                      final int height) {
        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
        Map<EncodeHintType, ErrorCorrectionLevel> hintMap =
                new HashMap<EncodeHintType, ErrorCorrectionLevel>();
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        try {
            com.google.zxing.common.BitMatrix bitMatrix =
                    writer.encode(value, BarcodeFormat.QR_CODE, width, height, hintMap);
            // Takes the size from the matrix rather than the arguments, so the bitmap matches what
            // the writer produced.
            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            Bitmap bitmap = Bitmap
                    .createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.RGB_565);

            // Sets one pixel per matrix cell: set cells take the library's black colour resource
            // and the rest white; RGB_565 has no alpha, so the bitmap is opaque.
            for (int x = 0; x < bitMatrixWidth; x++) {
                for (int y = 0; y < bitMatrixHeight; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? androidx.core.content.ContextCompat
                            .getColor(context, R.color.black) :
                            Color.WHITE);
                }
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void showToast(final Context context, final String message) {
        // Short duration; must be called on the UI thread like any Toast.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A chat list time: the time of day for today, else the date. Null gives an empty text. */
    public static String formatChatTime(final Date date) {
        if (date == null) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Compares year and day of year in the device's time zone; a time earlier today shows as,
        // for example, "3:05 PM".
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return formatDate(date, today ? "h:mm a" : "dd MMM yyyy");
    }

    /**
     * A delivery time given in hours as "N hours" (under a day) or "N days"; any other text is
     * returned as it is, and an empty value gives an empty text.
     */
    public static String formatDeliveryTime(final Context context, final String hours) {
        if (isEmpty(hours)) {
            return "";
        }
        try {
            // Fractional hours round up, so "2.5" gives 3 hours; h is passed both as the plural
            // count and as the format argument.
            int h = (int) Math.ceil(Double.parseDouble(hours.trim()));
            if (h < 24) {
                return context.getResources().getQuantityString(R.plurals.common__hours, h, h);
            }
            // From 24 hours on, days also round up: "30" gives ceil(1.25) = 2 days, and "24" gives
            // 1 day.
            int d = (int) Math.ceil(h / 24.0);
            return context.getResources().getQuantityString(R.plurals.common__days, d, d);
        } catch (NumberFormatException e) {
            // A value that isn't a number is passed through unchanged rather than hidden.
            return hours;
        }
    }

    /** Two decimals with grouping, e.g. 1234.5 gives "1,234.50". */
    public static String formatNumber(final double number) {
        // Uses the device's default locale symbols, so a locale with comma decimals would print
        // the example as "1.234,50".
        return new DecimalFormat("#,##0.00").format(number);
    }
}
