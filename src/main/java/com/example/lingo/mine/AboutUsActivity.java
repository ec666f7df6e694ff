/*
 * Fills the about screen from the package manager and the current year, and wires the two policy
 * rows to open their pages through ACTION_VIEW. It also asks AppNewVersion to check for an update,
 * passing false as the first argument.
 */
package com.example.lingo.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.example.lingo.BaseActivity;
import com.example.lingo.R;
import com.example.lingo.databinding.ActivityAboutUsBinding;
import com.example.lingo.utils.AppNewVersion;

import java.util.Calendar;

/**
 * Shows the installed version, the copyright and links to the agreement and privacy policy; a
 * newer version on the backend is offered on opening.
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAboutUsBinding binding = ActivityAboutUsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbarAboutUsBack.setOnClickListener(v -> finish());

        // If the package lookup fails, the version line shows an empty name and the screen still
        // opens.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AboutUsActivity", e.getMessage());
        }
        binding.settingAboutUsVersion.setText(getString(R.string.mine_version, versionName));
        binding.settingAboutUsCopyright.setText(getString(R.string.mine_copyright, Calendar.getInstance().get(Calendar.YEAR)));

        binding.settingAboutUsAgreement.setOnClickListener(v -> openUrl("https://www.lingo-app.example/lingo/index_agreement.html"));
        binding.settingAboutUsPrivate.setOnClickListener(v -> openUrl("https://www.lingo-app.example/lingo/index_private.html"));

        AppNewVersion.checkNewVersionWithToast(false, this);
    }

    private void openUrl(String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
