/*
 * Dialog for one word of a level, built from newInstance arguments so they survive the fragment
 * being recreated. If the word is open it shows the word and its description; otherwise it shows
 * the cost of opening it (two points per letter) when the regular score is high enough, or a plain
 * message when it is not. Pressing Open reveals the word in place and sends a local broadcast with
 * ACTION_OPEN_WORD and the word to ActivityGame.BROADCAST_ACTION. Web opens a browser search for
 * the word, and OK, or Cancel before opening, dismisses the dialog.
 */
package com.md.words3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.md.words3.model.Settings;
import com.md.words3.model.SettingsRepository;

public class DialogDescription extends DialogFragment {

    private final static String TAG = "myLog_DlgDescr";
    private TextView tvWord;
    private Button btnOk;
    private Button btnOpen;
    private Button btnWeb;
    private TextView tvDescription;
    private Boolean isOpen;
    private String word;
    private String descr;

    /**
     * Arguments go into a Bundle instead of fields, so onCreate can read them back after the
     * system recreates the fragment.
     */
    public static DialogDescription newInstance(Boolean isOpen, String word, String descr) {
        DialogDescription dlg = new DialogDescription();
        Bundle params = new Bundle();
        params.putBoolean("isOpen", isOpen);
        params.putString("word", word);
        params.putString("descr", descr);
        dlg.setArguments(params);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isOpen = getArguments().getBoolean("isOpen");
            word = getArguments().getString("word");
            descr = getArguments().getString("descr");
            // descr must begin with the word plus one separator character, and must be at least
            // that long. Example: word "cat" and descr "cat: a pet" give substring(4) = " a pet",
            // then "a pet" after trim.
            descr = descr.substring(word.length() + 1, descr.length()).trim();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_description, null);

        tvDescription = view.findViewById(R.id.tv_description);
        tvWord = view.findViewById(R.id.tv_descr_word);

        btnOk = view.findViewById(R.id.btn_ok);
        btnOpen = view.findViewById(R.id.btn_open);
        btnWeb = view.findViewById(R.id.btn_web);

        // диалог описание
        if (isOpen) {
            tvWord.setText(word.toUpperCase());
            tvDescription.setText(descr);
        } else {
            // если слово не найдено, но хватает жетонов, то можно открыть слово (по 2 жетона за букву)
            Settings settings = SettingsRepository.getSettings(getContext());
            // Cost is two points per letter, checked against the regular score only. Example: a
            // 5-letter word costs 10, so Open appears only with a score of 10 or more, and "%s" in
            // the text becomes "10".
            if (settings.getScore() >= (word.length() * 2)){
                String text = getString(R.string.not_guessed1);
                text = text.replace("%s", String.valueOf(word.length() * 2));
                tvDescription.setText(text);
                btnOk.setText(getString(R.string.cancel));
                btnOpen.setVisibility(View.VISIBLE);
                btnWeb.setVisibility(View.GONE);
            } else {
                // When the score is too low, the buttons keep their layout state and no Open
                // button is offered.
                tvDescription.setText(getString(R.string.not_guessed2));
            }
        }

        btnOk.setOnClickListener(okClickListener);
        btnOpen.setOnClickListener(openClickListener);
        btnWeb.setOnClickListener(webClickListener);

        return view;
    }

    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches the dialog to its opened form in place, so Cancel becomes OK and Web
            // replaces Open.
            btnOpen.setVisibility(View.GONE);
            btnWeb.setVisibility(View.VISIBLE);
            tvWord.setText(word.toUpperCase());
            tvDescription.setText(descr);
            btnOk.setText(getString(R.string.ok));

            // The broadcast carries ACTION_OPEN_WORD under "DO" and the word under "str_param";
            // this dialog itself does not change the score.
            Intent intent = new Intent(ActivityGame.BROADCAST_ACTION);
            intent.putExtra("DO", ActivityGame.ACTION_OPEN_WORD);
            intent.putExtra("str_param", word);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    };

    View.OnClickListener webClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The query is the word followed by the Russian phrase for "meaning of the word".
            String sUrl = "http://google.com/search?q=" + word + " значение слова";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
            startActivity(intent);
        }
    };
}
