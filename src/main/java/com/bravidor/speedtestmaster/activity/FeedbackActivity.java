/*
 * Collects a free-text feedback message and an optional contact string, then sends them with a
 * star count through ApiClient. start() passes the count as an intent extra, and onCreate builds
 * the views and then reads the count back. A text watcher keeps the submit button disabled while
 * the message is empty. A click posts the feedback asynchronously. A reply from the server shows a
 * toast and closes the screen, while a network failure shows a different toast and leaves the
 * typed input in place for another try.
 */
package com.bravidor.speedtestmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    /**
     * Intent extra key shared by start() and onCreate; its value is the star count sent with the
     * feedback.
     */
    public static final String STAR_COUNT_EXTRA = "star_count";
    private EditText contentInput;
    private EditText contactInput;
    private TextView submitButton;
    /**
     * Stays 0 when the launching intent carries no star count extra.
     */
    private int starCount = 0;

    private void initViews() {
        contentInput = findViewById(R.id.v5);
        contactInput = findViewById(R.id.t5);
        submitButton = findViewById(R.id.X2);
        submitButton.setEnabled(false);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even only spaces, enables the button; clearing the field
                // disables it again.
                if (s == null || s.length() <= 0) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        submitFeedback();
    }

    public static void start(Context context, int starCount) {
        // A null context makes this a no-op instead of throwing.
        if (context != null) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra(STAR_COUNT_EXTRA, starCount);
            context.startActivity(intent);
        }
    }

    private void submitFeedback() {
        String content = contentInput.getText().toString();
        String contact = contactInput.getText().toString();
        // Checked again here so an empty message is never sent, whatever state the button is in.
        if (!TextUtils.isEmpty(content)) {
            ApiClient.getInstance().submitFeedback(starCount, content, contact, new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d("feedback", "=====>" + "Response: " + response.toString());
                    Toast.makeText(FeedbackActivity.this, R.string.Va, Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.d("feedback", "=====>" + "Throwable: " + t);
                    Toast.makeText(FeedbackActivity.this, R.string.X3, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the transition applies to this activity's exit; the up-arrow path in
        // onOptionsItemSelected uses the same pair.
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.d4));
        setContentView(R.layout.K);
        initViews();
        // Read after initViews, which is harmless because the count is only used once a click
        // reaches submitFeedback.
        starCount = getIntent().getIntExtra(STAR_COUNT_EXTRA, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.m, R.anim.p);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
