/*
 * Shows a localized "rate this app" dialog and, when the user accepts, opens the app's Play Store
 * page. showQuitRate and showClickRate both go through showDialog. showDialog first checks a
 * "rate" flag in the default shared preferences and, if it is set, only calls onDialogHide.
 * Otherwise it builds the dialog, fills its text from mapLanDesc according to the device locale,
 * and wires the two buttons to the listener. goMarket is the only code that sets the flag, so the
 * flag is the state shared between calls.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game.number.shooter.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RateDialog {



    /**
     * Holds the dialog strings for one locale key of mapLanDesc.
     */
    private static class RateText {
        public String title;
        public String desc;
        public String cancel;
        public String okText;

        public RateText(String title, String desc, String cancel, String okText) {
            this.title = title;
            this.desc = desc;
            this.cancel = cancel;
            this.okText = okText;
        }


    }

    /**
     * Keys are a lowercase language code, optionally followed directly by a lowercase country code
     * with no separator, matching the key showDialog builds. For example, zh_CN gives "zhcn",
     * while zh_TW gives "zhtw", misses, and falls back to "zh".
     */
    private static Map<String, RateText> mapLanDesc = new HashMap<String, RateText>() {
        {
            put("en", new RateText("Rate Us", "If you like this APP, please give us 5 stars in the market, thank you for your support！", "Later", "OK"));
            put("zhcn", new RateText("给我们评分", "如果您喜欢这个应用，请在市场上给我们评5颗星，感谢您对我们的支持！", "下次吧", "好的"));
            put("zh", new RateText("給我們評分", "如果您喜歡這個應用，請在市場上給我們評5顆星，感謝您對我們的支持！", "下次吧", "好的"));
            put("ru", new RateText("оцените нас", "если вам нравится это приложение, дайте нам 5 звезд на рынке пожалуйста, спасибо за вашу поддержку！", "отмена", "ок"));
            put("uk", new RateText("оцените нас", "если вам нравится это приложение, дайте нам 5 звезд на рынке пожалуйста, спасибо за вашу поддержку！", "отмена", "ок"));
            put("tr", new RateText("Oyla", "Bu uygulamayı beğendiyseniz, uygulama sayfasından 5 yıldız veriniz lütfen, desteğiniz için teşekkürler!", "Hayır", "Şimdi oyla"));
            put("fr", new RateText("Évaluer cette application", "Évaluez cette application: aimez notre appli? Merci de nous soutenir avec vos vote (5 étoiles svp).", "Non, merci", "évaluer"));
            put("ja", new RateText("評価してください", "このアプリがお好きな方々は、五つ星の評価をお付けて下さい。誠にありがとうございます。", "評価しない", "評価する"));
            put("es", new RateText("Evalúanos", "Si te gusta esta aplicación, por favor dános 5 estrellas en el mercado, gracias por su aporte!", "No, Gracias", "Evaluar"));
            put("de", new RateText("Stimmen Sie für uns ab", "Wenn Ihnen diese App gefällt, geben Sie uns 5 Sterne in unserem Markt. Danke für Ihre Unterstützung!", "Später", "Jetzt"));
            put("ko", new RateText("우리에게 별점", "만약 이 응용을 좋아하면 우리에게 5성 평가주세요. 당신의 성원에 감사합니다！", "다음에", "그래"));
            put("th", new RateText("โปรดช่วยประเมินผลให้เราด้วย", "ถ้าคุณชอบ แอพพลิเค นี้ โปรดให้ระดับ 5 ดาวในตลาดด้วย ขอบคุณที่ช่วยสนับสนุน", "ในภายหลัง", "ตกลง"));
            put("pt", new RateText("Dê-nos escores", "Se você gostar deste aplicativo,  por favor, dê-nos cinco estrelas no mercado, obrigado por seu  colaboração", "Na próxima vez", "Ok"));
        }
    };


    /**
     * In showDialog, onDialogHide is called when the dialog is skipped, onDialogClose after the
     * close icon, and onDialogClick after the OK button.
     */
    public interface RateDialogListener {
        void onDialogClick();

        void onDialogClose();

        void onDialogHide();
    }

    /**
     * May return an empty string when the locale has no country, so the combined key in showDialog
     * is then just the language, e.g. "en" + "" = "en".
     */
    public static String getCounty(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }


    /**
     * The flag is committed synchronously before the intent is tried, so the dialog stays
     * suppressed even when no store app can handle the intent. The intent is limited to the Play
     * Store package, and the queryIntentActivities check prevents an ActivityNotFoundException
     * when that package is absent; in that case nothing opens.
     */
    private static void goMarket(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rate", true).commit();
        String address = "market://details?id=" + context.getPackageName();
        Intent marketIntent = new Intent();
        marketIntent.setAction(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse(address));
        marketIntent.setPackage("com.android.vending");
        if (context.getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
            context.startActivity(marketIntent);
        }
    }

    private static void showDialog(final Context context, boolean bQuitAlert, RateDialogListener listener) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to false, so the dialog shows until goMarket has run once.
        boolean bClickRate = preferences.getBoolean("rate", false);

        if (bClickRate) {
            if (listener != null) {
                listener.onDialogHide();
            }
            return;
        }
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ratedialog, null);
        Button btn_ok = view.findViewById(R.id.ratedialog_btn_ok);
        ImageView btn_close = view.findViewById(R.id.ratedialog_btn_close);


        // Tries language plus country, then language alone, then "en". For example, en_US gives
        // "enus" (miss) then "en" (hit), and an unlisted language such as "it" ends at "en", so
        // the get calls below never return null.
        String key = getLanguage(context).toLowerCase() + getCounty(context).toLowerCase();

        if (!mapLanDesc.containsKey(key)) {
            key = getLanguage(context).toLowerCase();
        }

        if (!mapLanDesc.containsKey(key)) {
            key = "en";
        }

        ((TextView) view.findViewById(R.id.ratedialog_title)).setText(mapLanDesc.get(key).title);

        ((TextView) view.findViewById(R.id.ratedialog_desc)).setText(mapLanDesc.get(key).desc);

        btn_ok.setText(mapLanDesc.get(key).okText);


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogClose();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the app as rated before dismissing, so any later showDialog call only
                // reports onDialogHide.
                goMarket(view.getContext());
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogClick();
                }
            }
        });
        //no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both outside-touch and back-key cancelling off, only the two buttons can close the
        // dialog, so one of their listener callbacks always fires.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; every other key falls through to the
                // dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                else
                    return false;
            }
        });
        // Must come after requestWindowFeature, because window features cannot be requested once
        // content has been added.
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Passes true for bQuitAlert; otherwise identical to showClickRate.
     */
    public static void showQuitRate(Context context, RateDialogListener listener) {
        showDialog(context, true, listener);
    }

    /**
     * Passes false for bQuitAlert and follows the same flag check and dialog setup.
     */
    public static void showClickRate(Context context, RateDialogListener listener) {
        showDialog(context, false, listener);
    }

}
