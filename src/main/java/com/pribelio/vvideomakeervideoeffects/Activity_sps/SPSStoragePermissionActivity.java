/*
 * Asks for storage write and read permission when the Allow text is tapped. Once the result comes
 * back granted, it opens the intro screen and closes itself. If the result is denied, it logs the
 * denial and shows a toast, and the user stays here and can tap Allow again.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;

public class SPSStoragePermissionActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission result to this screen's request; results carrying any
     * other code are ignored.
     */
    private static final int STORAGE_PERMISSION_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_storage_permission);

        TextView textAllow = findViewById(R.id.textAllow);
        textAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                ActivityCompat.requestPermissions(SPSStoragePermissionActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only index 0, the write permission, decides the outcome, and an empty result array
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(SPSStoragePermissionActivity.this, IntroSPSActivity.class);
                startActivity(intent);
                // Finishing here removes this screen, so Back from the intro screen does not
                // return to the permission prompt.
                finish();
            } else {
                Log.e("permission", "====>>>permission not granted...");
                Toast.makeText(this, "Allow storage permission to access this app.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
