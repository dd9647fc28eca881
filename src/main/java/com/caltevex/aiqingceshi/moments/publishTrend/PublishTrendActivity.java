/*
 * Screen for writing and sending a post. The publish button validates the text and sends it
 * through RetrofitUtils off the main thread. On a success code it sets the result and closes;
 * failures show a message and keep the screen open.
 */
package com.caltevex.aiqingceshi.moments.publishTrend;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.caltevex.aiqingceshi.R;
import com.caltevex.aiqingceshi.common.base.BaseActivity;
import com.caltevex.aiqingceshi.common.net.CallRequest;
import com.caltevex.aiqingceshi.common.net.RetrofitUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 发布动态：发布成功后以 RESULT_CODE 返回，列表据此刷新
 */
public class PublishTrendActivity extends BaseActivity {

    public static final int RESULT_CODE = 1000;

    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_trend);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because a toolbar was just installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btnPublish).setOnClickListener(v -> publish());
    }

    private void publish() {
        // Trimmed first, so text made only of spaces counts as empty.
        String content = ((EditText) findViewById(R.id.etContent)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.please_input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // The topic id comes from a string resource parsed as an integer, so a non-numeric value
        // throws NumberFormatException. The first field is 0 and the last four are empty strings.
        CallRequest.PublishTrend req = new CallRequest.PublishTrend(0, Integer.valueOf(getString(R.string.topicId)),
                content, "", "", "", "");
        // The request runs on the io scheduler and the callbacks on the main thread, where toasts
        // and finish are allowed. Any thrown error, not only a connectivity one, shows the
        // network-error text.
        disposable = RetrofitUtils.INSTANCE.publishTrend(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Any code other than 0 shows the msg text returned with it.
                    if (resp.getCode() == 0) {
                        Toast.makeText(this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CODE);
                        finish();
                    } else {
                        Toast.makeText(this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }, t -> Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished request so its callbacks never run against a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
