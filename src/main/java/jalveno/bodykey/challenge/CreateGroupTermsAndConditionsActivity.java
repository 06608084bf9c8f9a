/*
 * Shows the challenge service terms in a WebView under a fixed title. onCreate inflates the
 * layout, binds the views in defineViews, and then calls defineValues, which chooses a language
 * folder from the saved language setting and loads that page. The order matters because
 * defineValues writes to the views that defineViews finds. goBack closes the screen with the exit
 * animation.
 */
package jalveno.bodykey.challenge;

import jalveno.bodykey.common.NemoPreferManager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravimex.accl.bodykey.DefaultActivity;
import com.bravimex.accl.bodykey.R;

public class CreateGroupTermsAndConditionsActivity extends DefaultActivity {

    private TextView _tvTitle;
    private WebView wvTermsAndConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_terms_and_conditions);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        defineViews();
        defineValues();
    }

    private void defineViews(){
        _tvTitle = (TextView) findViewById(R.id._tvTitle);
        wvTermsAndConditions = (WebView) findViewById(R.id.wvTermsAndConditions);
    }

    private void defineValues(){
        _tvTitle.setText(getString(R.string.memberRule1));

        String strLang = NemoPreferManager.getLanguage(this);
        if (strLang == null) {// 값이 없으면 기본은 en
            strLang = "";
        }

        String strUrl;

        // Several branches accept two codes for the same folder: for example, "in" and "id" both
        // give app2014_id. Any unlisted code gets app2014_en, including the empty string that
        // stands in for a missing setting.
        if ("en".equals(strLang)) {
            strUrl = "app2014_en";
        } else if ("cn".equals(strLang) || "zh".equals(strLang)) {
            strUrl = "app2014_zh";
        } else if ("vi".equals(strLang) || "vn".equals(strLang)) {
            strUrl = "app2014_vn";
        } else if ("in".equals(strLang) || "id".equals(strLang)) {
            strUrl = "app2014_id";
        } else if ("th".equals(strLang)) {
            strUrl = "app2014_th";
        } else if ("ms".equals(strLang) || "my".equals(strLang)) {
            strUrl = "app2014_my";
        } else {
            strUrl = "app2014_en";
        }
        this.wvTermsAndConditions.loadUrl("http://terms-host.example/" + strUrl + "/challenge_service.html");
    }

    public void goBack(View view){
        finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
}
