/*
 * Shows one sensor's detail screen. Companion.start packs a mode string, a sensor type and an
 * image byte array into intent extras. onCreate reads them back and places a SensorDetailFragment
 * built from them in the container view. The extras have to be read before that fragment is built,
 * since newInstance receives the fields as they stand at that moment.
 */
package com.bravinex.deviceinfo.droidinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.bravinex.deviceinfo.droidinfo.fragments.SensorDetailFragment;
import com.bravinex.deviceinfo.droidinfo.util.BaseActivity;

public final class SensorDetailsActivity extends BaseActivity {
  public static final Companion companion = new Companion();
  private String mode;
  private Integer type;
  private byte[] imageBytes;
  private Toolbar toolbar;

  /**
   * These are the values kept when the intent has no extras: an empty mode and type 0, with
   * imageBytes left null.
   */
  public SensorDetailsActivity() {
    super();
    mode = "";
    type = 0;
  }

  private final void readIntentExtras() {
    Intent intent = this.getIntent();
    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        // When extras exist, a missing key gives null for mode and for the byte array, but 0 for
        // type.
        mode = extras.getString("mode");
        type = extras.getInt("type");
        imageBytes = extras.getByteArray("byte_array");
      }
    }

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_base);
    toolbar = this.findViewById(R.id.toolbar);
    this.readIntentExtras();
    FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
    this.setSupportActionBar(toolbar);
    transaction.replace(R.id.container, SensorDetailFragment.Companion.newInstance(mode, type, imageBytes));
    transaction.commit();
  }

  /**
   * Static holder for start, reached through the single companion instance.
   */
  public static final class Companion {
    private Companion() {
    }

    public final void start(Context context, String mode, int type, byte[] imageBytes) {
      Intent intent = new Intent(context, SensorDetailsActivity.class);
      intent.putExtra("mode", mode);
      intent.putExtra("type", type);
      intent.putExtra("byte_array", imageBytes);
      context.startActivity(intent);
    }
  }
}
