/*
 * Shows one vehicle's tracking: its VIN, image, description, model year and color, plus three
 * stages (billed, shipping, delivered). onResume first sends users who are not authenticated or
 * lack the easy-tracking permission elsewhere. It then connects location, loads the vehicle and
 * colors the stages. Without a VIN, it opens the vehicle search screen, whose result sets the VIN
 * or closes this screen. setupStatus tints stages and makes them clickable according to the VIN.
 * Tapping a stage label shows that stage's arrow and details panel and hides the others. The help
 * menu item runs a guided tour over the main views.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.VehicleDTO;

/**
 * Activity que mostra o acompanhamento de um unico veículo
 */
public class EasyTrackingActivity extends AppCompatActivity implements ShowcaseViewHelp.Help {

  private static final String TAG = EasyTrackingActivity.class.getName();

  /**
   * Only the VIN survives recreation; the vehicle object is read again from the DAO by
   * setupVehicle.
   */
  private static final String STATE_VIN = "com.ibm.br.epod.ui.activity.EasyTrackingActivity.STATE_VIN";

  private Toolbar toolbar;
  private LinearLayout contentVehicle;
  private TextView txtVin;
  private ImageView imgModelColor;
  private TextView txtDescription;
  private TextView txtModelYear;
  private TextView txtColorDescription;
  private ImageView imgArrowBilled;
  private ImageView imgArrowShipping;
  private ImageView imgArrowDelivered;
  private ImageView imgArrowBarShipping;
  private ImageView imgArrowBarDelivered;
  private TextView txtDateBilled;
  private TextView txtDateShipping;
  private TextView txtDateDelivered;
  private ImageView imgLabelBilled;
  private ImageView imgLabelShipping;
  private ImageView imgLabelDelivered;
  private TextView txtLabelBilled;
  private TextView txtLabelShipping;
  private TextView txtLabelDelivered;
  private LinearLayout contentDetailsBilled;
  private LinearLayout contentDetailsShipping;
  private LinearLayout contentDetailsDelivered;
  private Button btnBack;

  /**
   * Null until restored from state or returned by the search screen; both setupVehicle and
   * setupStatus do their work only when it is set.
   */
  private String vin;
  /**
   * Cache of the vehicle record, filled on the first setupVehicle call that finds one.
   */
  private VehicleDTO vehicle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_easy_tracking);
    setTitle(getString(R.string.title_activity_easy_tracking));

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    contentVehicle = findViewById(R.id.contentVehicle);
    txtVin = findViewById(R.id.txtVin);
    imgModelColor = findViewById(R.id.imgModelColor);
    txtDescription = findViewById(R.id.txtDescription);
    txtModelYear = findViewById(R.id.txtModelYear);
    txtColorDescription = findViewById(R.id.txtColorDescription);

    imgArrowBilled = findViewById(R.id.imgArrowBilled);
    txtDateBilled = findViewById(R.id.txtDateBilled);
    imgLabelBilled = findViewById(R.id.imgLabelBilled);
    imgLabelBilled.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        findDataStatusBilled();
      }
    });
    // Each stage label starts unclickable; only the colorAndWork methods that setupStatus calls
    // enable one, so uncolored stages cannot open their details.
    imgLabelBilled.setClickable(false);
    txtLabelBilled = findViewById(R.id.txtLabelBilled);
    contentDetailsBilled = findViewById(R.id.contentDetailsBilled);

    imgArrowShipping = findViewById(R.id.imgArrowShipping);
    imgArrowBarShipping = findViewById(R.id.imgArrowBarShipping);
    txtDateShipping = findViewById(R.id.txtDateShipping);
    imgLabelShipping = findViewById(R.id.imgLabelShipping);
    imgLabelShipping.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        findDataStatusShipping();
      }
    });
    imgLabelShipping.setClickable(false);
    txtLabelShipping = findViewById(R.id.txtLabelShipping);
    contentDetailsShipping = findViewById(R.id.contentDetailsShipping);

    imgArrowDelivered = findViewById(R.id.imgArrowDelivered);
    imgArrowBarDelivered = findViewById(R.id.imgArrowBarDelivered);
    txtDateDelivered = findViewById(R.id.txtDateDelivered);
    imgLabelDelivered = findViewById(R.id.imgLabelDelivered);
    imgLabelDelivered.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        findDataStatusDelivered();
      }
    });
    imgLabelDelivered.setClickable(false);
    txtLabelDelivered = findViewById(R.id.txtLabelDelivered);
    contentDetailsDelivered = findViewById(R.id.contentDetailsDelivered);

    btnBack = findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Each redirect returns early, so location is not connected and nothing is loaded for users
    // who may not see this screen.
    if (!NavegacaoBusiness.isAuth()) {
      ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
      return;
    }

    if (!NavegacaoBusiness.hasPermission("M_EASY_TRACKING")) {
      ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
      return;
    }

    // Paired with disconnect in onPause.
    LocationUtil.getInstance().connect();
    // setupVehicle runs first: with no VIN it opens the search screen, and setupStatus then does
    // nothing until a VIN exists.
    setupVehicle();
    setupStatus();
  }

  @Override
  protected void onPause() {
    super.onPause();
    LocationUtil.getInstance().disconnect();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.easy_tracking, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        back();
        return true;
      case R.id.action_help:
        callShowcaseView();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The VIN is written before super so it is part of the saved state; onRestoreInstanceState
    // reads it back the same way.
    outState.putString(STATE_VIN, vin);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    vin = savedInstanceState.getString(STATE_VIN);
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 3 is the request code setupVehicle uses for the search screen. A returned VIN replaces the
    // current one and reloads the vehicle; cancelling closes this screen, since there is no
    // vehicle to show.
    if (requestCode == 3) {
      switch (resultCode) {
        case RESULT_OK:
          String vin = data.getStringExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_VIN");
          if (vin != null) {
            // setupStatus is not called here; onResume runs after the result is delivered and
            // calls setupVehicle and setupStatus again with the new VIN.
            this.vin = vin;
            setupVehicle();
          }
          break;
        case RESULT_CANCELED:
          finish();
          break;
      }
    }
  }

  @Override
  public void callShowcaseView() {
    // Tour steps are shown in the order they are added: the introduction, then the vehicle block,
    // the three stage labels and the back button.
    ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close));

    screenHelp.addElement(new ShowcaseElement(getString(R.string.label_easy_tracking), getString(R.string.help_easy_tracking_introduction)));
    screenHelp.addElement(new ShowcaseElement(new ViewTarget(contentVehicle), getString(R.string.label_vehicle), getString(R.string.help_easy_tracking_content_vehicle),
                          new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(contentVehicle.getWidth()).setHeight(contentVehicle.getHeight()).build()));

    // The oval is twice the label's current width; for example, a 60 px label gets a 120 px oval.
    screenHelp.addElement(new ShowcaseElement(new ViewTarget(imgLabelBilled), getString(R.string.label_billing_info), getString(R.string.help_easy_tracking_billed_info),
                          new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(imgLabelBilled.getWidth() * 2.0F).build()));

    screenHelp.addElement(new ShowcaseElement(new ViewTarget(imgLabelShipping), getString(R.string.label_shipping_info), getString(R.string.help_easy_tracking_shipping_info),
                          new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(imgLabelShipping.getWidth() * 2.0F).build()));

    screenHelp.addElement(new ShowcaseElement(new ViewTarget(imgLabelDelivered), getString(R.string.label_delivery_info), getString(R.string.help_easy_tracking_delivered_info),
                          new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(imgLabelDelivered.getWidth() * 2.0F).build()));

    screenHelp.addElement(new ShowcaseElement(new ViewTarget(btnBack), getString(R.string.label_back), getString(R.string.help_easy_tracking_button_back),
                          new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnBack.getWidth()).build()));
    screenHelp.show();
  }

  /**
   * Busca as informações do veículo na tela
   */
  public void setupVehicle() {

    if (vin != null) {
      // Posting to the main looper runs the update on the UI thread after the current callback
      // returns.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          // The DAO is consulted only while no vehicle is cached; later calls reuse the first
          // record loaded.
          if ((vehicle == null)) {
            vehicle = (VehicleDTO) VehicleDao.getInstance().get(vin);
          }
          if(vehicle != null) {
            // The VIN shown comes from the loaded record and is underlined across its whole
            // length.
            SpannableString vinStr = new SpannableString(vehicle.getId());
            vinStr.setSpan(new UnderlineSpan(), 0, vinStr.length(), 0);

            txtVin.setText(vinStr);
            setVehicleImage(vehicle);
            txtDescription.setText(vehicle.getDescription());
            txtModelYear.setText(String.valueOf(vehicle.getModelYear()));
            txtColorDescription.setText(vehicle.getColorDescription());
          } else {
            txtVin.setText("");
            imgModelColor.setImageResource(R.drawable.model_empty);
            txtDescription.setText("");
            txtModelYear.setText("");
            txtColorDescription.setText("");
          }
        }
      });
    } else {
      // The search screen is flagged to return a result, which arrives in onActivityResult with
      // request code 3.
      Intent intent = new Intent(EasyTrackingActivity.this, FindVehicleActivity.class);
      intent.putExtra("com.ibm.br.epod.ui.activity.FindVehicleActivity.EXTRA_HAS_RETURN", true);
      startActivityForResult(intent, 3);
    }
  }

  private void setupStatus() {
    // Stages are cumulative: a VIN at a later stage also gets the earlier ones colored. The first
    // listed VIN, and any VIN not listed, leave all three stages uncolored and unclickable.
    if (this.vin != null) {
      // TODO - Mockando o estado de cada carro
      if ("9BD1105BSG1574929".equals(this.vin)) {
        // Não colorir nada

      } else if ("9BD195102E0592527".equals(this.vin)) {
        colorAndWorkBilled();

      } else if ("9BD19627ZH2293944".equals(this.vin)) {
        colorAndWorkBilled();
        colorAndWorkShipping();

      } else if ("9BD57837DHY137783".equals(this.vin)) {
        colorAndWorkBilled();
        colorAndWorkShipping();
        colorAndWorkDelivered();
      }
    }
  }

  /**
   * Sets the stage date text, tints its label icon and text with the details color, and enables
   * the tap that opens its details.
   */
  private void colorAndWorkBilled() {
    txtDateBilled.setText("12.08.16");
    imgLabelBilled.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    txtLabelBilled.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    imgLabelBilled.setClickable(true);
  }

  private void colorAndWorkShipping() {
    txtDateShipping.setText("15.08.16");
    // Shipping and delivered also tint the bar that leads into their stage; billed has no such
    // bar.
    imgArrowBarShipping.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    imgLabelShipping.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    txtLabelShipping.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    imgLabelShipping.setClickable(true);
  }

  private void colorAndWorkDelivered() {
    txtDateDelivered.setText("22.08.16");
    imgArrowBarDelivered.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    imgLabelDelivered.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    txtLabelDelivered.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(EasyTrackingActivity.this, R.color.bckEasyTrackingDetails)));
    imgLabelDelivered.setClickable(true);
  }

  /**
   * Exactly one stage is shown at a time. Arrows are made INVISIBLE so they keep their space,
   * while details panels are GONE so only the chosen one takes room.
   */
  private void findDataStatusBilled() {
    imgArrowBilled.setVisibility(ImageView.VISIBLE);
    imgArrowShipping.setVisibility(ImageView.INVISIBLE);
    imgArrowDelivered.setVisibility(ImageView.INVISIBLE);
    contentDetailsBilled.setVisibility(LinearLayout.VISIBLE);
    contentDetailsShipping.setVisibility(LinearLayout.GONE);
    contentDetailsDelivered.setVisibility(LinearLayout.GONE);
  }

  /**
   * Same pattern as findDataStatusBilled, with the shipping arrow and panel shown.
   */
  private void findDataStatusShipping() {
    imgArrowBilled.setVisibility(ImageView.INVISIBLE);
    imgArrowShipping.setVisibility(ImageView.VISIBLE);
    imgArrowDelivered.setVisibility(ImageView.INVISIBLE);
    contentDetailsBilled.setVisibility(LinearLayout.GONE);
    contentDetailsShipping.setVisibility(LinearLayout.VISIBLE);
    contentDetailsDelivered.setVisibility(LinearLayout.GONE);
  }

  /**
   * Same pattern, with the delivered arrow and panel shown.
   */
  private void findDataStatusDelivered() {
    imgArrowBilled.setVisibility(ImageView.INVISIBLE);
    imgArrowShipping.setVisibility(ImageView.INVISIBLE);
    imgArrowDelivered.setVisibility(ImageView.VISIBLE);
    contentDetailsBilled.setVisibility(LinearLayout.GONE);
    contentDetailsShipping.setVisibility(LinearLayout.GONE);
    contentDetailsDelivered.setVisibility(LinearLayout.VISIBLE);
  }

  /**
   * Volta para a tela inicial
   */
  private void back() {
    // Used by both the back button and the toolbar Up item: instead of finishing, it clears the
    // activities above Home and returns there.
    ActivityUtil.startNewActivityClearTop(this, HomeActivity.class, true);
  }

  /**
   * Seta a imagem do modelo e cor que esta sendo vendido
   */
  private void setVehicleImage(VehicleDTO vehicle) {
    // The image is requested using the vehicle's brand, model, version, series, model year and
    // color, plus the logged-in user's id; the bitmap is set on imgModelColor when the callback
    // succeeds.
    VehicleBusiness.getInstance().getImageFromSite(vehicle.getBrandId(),
                                                              vehicle.getModel(),
                                                              vehicle.getVersion(),
                                                              vehicle.getSerie(),
                                                              vehicle.getModelYear(),
                                                              vehicle.getColorCode(),
                                                              NavegacaoBusiness.getUserLoggedIn().getId(), new CallbackWithLoading<Bitmap>() {
      @Override
      public void showLoading() {
        // Only logs; no loading indicator is shown.
        Log.d(TAG, "Loading vehicle image");
      }

      @Override
      public void doSuccess(Bitmap bitmap) {
        imgModelColor.setImageBitmap(bitmap);
      }

      @Override
      public void doError(Exception e) {
        // On any error the same placeholder is shown as when no vehicle is found.
        imgModelColor.setImageResource(R.drawable.model_empty);
      }
    });
  }
}
