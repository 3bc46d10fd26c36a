/*
 * The main screen shown after login, which ties the navigation drawer, the per-feature summary
 * panels and a shared progress bar to the logged user's session. onCreate builds the toolbars and
 * drawer, registers an upload receiver and reads the login flag. When that flag is set, it clears
 * old vehicle data, starts the offline data downloads, checks the app version, fetches the server
 * date, opens the location chooser when the user has several locations, and sends pending data.
 * onResume sends unauthenticated users back to the splash screen and rebuilds the menu and panels
 * from the user's permissions. Upload broadcasts and the download tasks both feed one
 * ProgressBarData, which draws the combined totals on the main-looper handler. onDestroy
 * unregisters the receiver and clears that handler.
 */
package com.ibm.br.epod.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.navigation.NavigationView;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.UserBusiness;
import com.ibm.br.epod.dao.LocationDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.ui.fragment.SumaryPodFragment;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.ui.task.BroadcastDataPendingToApiAsyncTask;
import com.ibm.br.epod.ui.task.LoadDataAllUsersToAppWorkOfflineAsyncTask;
import com.ibm.br.epod.ui.task.LoadDataPodsToAppWorkOfflineAsyncTask;
import com.ibm.br.epod.ui.task.LoadServerCurrentDateAsyncTask;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.LocationUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.security.SecurityUser;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.br.epod.util.version.VersionManager;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;


/**
 * Also serves as the ShowcaseViewHelp.Help target, so callShowcaseView below builds this screen's
 * help tour.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ShowcaseViewHelp.Help {

    /**
     * Boolean extra read by getExtrasParameters; true makes onCreate run the first-login sequence
     * and makes onResume skip its own date and location checks.
     */
    public static final String EXTRA_LOGIN_NOW = "com.ibm.br.epod.ui.activity.HomeActivity.EXTRA_LOGIN_NOW";
    private static final String TAG = HomeActivity.class.getName();

    /**
     * Set once in onCreate from the launching intent and never changed afterwards, so it holds for
     * the whole life of this activity instance.
     */
    private boolean loginNow = false;
    private Toolbar toolbarMain;
    private Toolbar toolbarBottom;
    private Button btnViewDetails;
    private NavigationView navigationView;
    private UploadServiceBroadcastReceiver receiver;
    private TextView txtUserLoggedName, txtUserLoggedEmail, txtUserLoggedLocation;
    private ProgressBar progressBar;
    private TextView txtResumeUpload;
    private TextView txtPendingUpload;
    /**
     * Main-looper handler shared by refreshAll and ProgressBarData, so their posted work touches
     * views on the UI thread; onDestroy removes everything still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance shared by the upload receiver and by every async task started here, so all of
     * them add to the same progress bar.
     */
    private ProgressBarData progressBarData = new ProgressBarData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle(String.format("%s %s", getString(R.string.title_activity_home), ""));

        this.toolbarMain = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarMain);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation icon; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbarMain, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        this.toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
        this.btnViewDetails = (Button) this.toolbarBottom.findViewById(R.id.btnViewDetails);
        this.btnViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startNewActivity(HomeActivity.this, DashboardListActivity.class);
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer header at index 0 holds the name, email and location texts that configMenu
        // fills.
        View headerView = navigationView.getHeaderView(0);
        txtUserLoggedName = (TextView) headerView.findViewById(R.id.txtUserLoggedName);
        txtUserLoggedEmail = (TextView) headerView.findViewById(R.id.txtUserLoggedEmail);
        txtUserLoggedLocation = (TextView) headerView.findViewById(R.id.txtUserLoggedLocation);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtResumeUpload = (TextView) findViewById(R.id.txtResumeUpload);
        txtPendingUpload = (TextView) findViewById(R.id.txtPendingUpload);

        IntentFilter filter = new IntentFilter(UploadServiceBroadcastReceiver.ACTION_UPLOAD_SERVICE_RECEIVER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        this.receiver = new UploadServiceBroadcastReceiver();
        // Registered here and unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps from reaching this receiver.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Must run before the check below, because loginNow stays false until the intent has been
        // read.
        getExtrasParameters();

        // removeData runs synchronously before loadData starts its tasks. The other calls start
        // tasks or screens that run at the same time, and broadcast shares the same
        // ProgressBarData with the download tasks.
        if (loginNow) {
            removeData();
            loadData();
            checkVersionApp();
            updateServerDate();
            hasManyLocations();
            broadcast();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a session the user is sent to the splash screen, and the method returns before
        // configMenu, which reads the logged user.
        if (!NavegacaoBusiness.isAuth()) {
            ActivityUtil.startNewActivityClearTop(HomeActivity.this, SplashScreenActivity.class, true);
            return;
        }

        // Rebuilt on every resume, so a location chosen in WhereImActivity shows in the drawer
        // header when the user returns.
        this.configMenu(this.navigationView.getMenu());

        // After a fresh login, onCreate has already requested the server date and handled location
        // choice. Since loginNow is never cleared, later resumes of the same instance also skip
        // these checks.
        if (!loginNow) {
            this.updateServerDate();
            this.checkMyLocation();
        }
    }

    /**
     * Only delegates to super. loginNow is not stored in the bundle; a recreated activity reads it
     * again from the same intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * super is never called, so Back only closes an open drawer and otherwise leaves the user on
     * this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings branch returns true directly. The other handled actions fall through
        // to super after starting their work.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            ActivityUtil.startNewActivity(HomeActivity.this, ChangeLanguageActivity.class);
            return true;

        } else if (id == R.id.action_help) {
            this.callShowcaseView();

        } else if (id == R.id.action_broadcast) {
            this.broadcast();

        } else if (id == R.id.action_refresh) {
            this.refreshAll();

        } else if (id == R.id.action_loadData) {
            this.loadData();
        }

        return super.onOptionsItemSelected(item);
    }

    // Navigation item selected
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch opens one feature screen. The drawer is closed afterwards for every item,
        // including logout, whose confirmation dialog appears over this screen.
        int id = item.getItemId();

        if (id == R.id.nav_pod) {
            ActivityUtil.startNewActivity(this, ShippingActivity.class, true);
        } else if (id == R.id.nav_pod_handover) {
            ActivityUtil.startNewActivity(this, PodHandoverMenuActivity.class, true);
        } else if (id == R.id.nav_pod_cronos_b) {
            ActivityUtil.startNewActivity(this, PodCronosBMenuActivity.class, true);
        } else if (id == R.id.nav_damage_tracking) {
            // Damage tracking gets its source through an explicit intent extra, the enum's string
            // form, instead of the class-based helper used by the other items.
            Intent it = new Intent(this, DamageTrackingActivity.class);
            it.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_SOURCE", DamageTrackingSourceEnum.DAMAGE_TRACKING.toString());
            ActivityUtil.startNewActivity(this, it);
        } else if (id == R.id.nav_easy_tracking) {
            ActivityUtil.startNewActivity(this, EasyTrackingActivity.class, true);
        } else if (id == R.id.nav_checklist) {
            ActivityUtil.startNewActivity(this, ChecklistVehicleActivity.class);
        } else if (id == R.id.nav_audit) {
            ActivityUtil.startNewActivity(this, AuditMenuActivity.class, true);
        } else if (id == R.id.nav_commission) {
            ActivityUtil.startNewActivity(this, CommissionMenuActivity.class, true);
        } else if (id == R.id.nav_help) {
            ActivityUtil.startNewActivity(this, HelpMenuActivity.class, true);
        } else if (id == R.id.nav_settings) {
            ActivityUtil.startNewActivity(this, ChangeLanguageActivity.class, true);
        } else if (id == R.id.nav_location) {
            ActivityUtil.startNewActivity(this, WhereImActivity.class);
        } else if (id == R.id.nav_about) {
            ActivityUtil.startNewActivity(this, AboutActivity.class);
        } else if (id == R.id.nav_logout) {
            this.doLougout();
        }

        // Returning true marks the tapped item as selected in the drawer.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first so no new progress posts arrive. Then all queued
        // runnables, including a delayed reset, are dropped so none touch views after destruction.
        // Then the location helper singleton is disconnected.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        LocationUtil.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public void callShowcaseView() {

        // Steps are added in this order: the toolbar menu, broadcast and refresh actions, then the
        // progress bar, then one step for each summary panel whose permission check passes, and
        // last the bottom details button. show() starts the tour.
        ScreenHelp screenHelp = new ScreenHelp(this, this.getString(R.string.label_close));

        screenHelp
                .addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain),
                        this.getString(R.string.label_menu),
                        this.getString(R.string.help_home_action_menu)));
        screenHelp
                .addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_broadcast),
                        this.getString(R.string.label_broadcast),
                        this.getString(R.string.help_home_action_broadcast)));
        screenHelp
                .addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_refresh),
                        this.getString(R.string.label_refresh),
                        this.getString(R.string.help_home_action_refresh)));
        // The highlight oval spans the screen width, because the bar and the panels stretch across
        // the screen.
        screenHelp
                .addElement(new ShowcaseElement(new ViewTarget(progressBar),
                        this.getString(R.string.label_progress_bar),
                        this.getString(R.string.help_home_content_progress_bar),
                        new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));

        // Panel steps use the same permission checks as configMenu, so the tour only points at
        // panels the user can see.
        if (NavegacaoBusiness.hasPermission("M_POD_SHIPPING")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_pod, this),
                            this.getString(R.string.label_pod),
                            this.getString(R.string.help_home_content_pod_sumary),
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        if (NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_damage_tracking, this),
                            this.getString(R.string.label_damage_tracking),
                            this.getString(R.string.help_home_content_damage_tracking_sumary),
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        if (NavegacaoBusiness.hasPermission("M_POD_HANDOVER")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_pod_handover, this),
                            this.getString(R.string.label_pod_handover),
                            this.getString(R.string.help_home_content_pod_handover_sumary),
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        if (NavegacaoBusiness.hasPermission("M_AUDIT_YARD", "M_AUDIT_SHIPPING", "M_AUDIT_TARGET")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_audit, this),
                            this.getString(R.string.label_audit),
                            this.getString(R.string.help_home_content_audit_sumary),
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        if (NavegacaoBusiness.hasPermission("M_POD_CRONOS_B")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_pod_cronos_b, this),
                            this.getString(R.string.label_pod_cronos_b),
                            this.getString(R.string.help_home_content_pod_cronos_b_sumary),
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        if (NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_commission, this),
                            this.getString(R.string.label_commission),
                            this.getString(R.string.help_home_content_commission_sumary),
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        if (NavegacaoBusiness.hasPermission("M_EASY_TRACKING")) {
            screenHelp
                    .addElement(new ShowcaseElement(new ViewTarget(R.id.fragment_sumary_easy_tracking, this),
                            this.getString(R.string.label_easy_tracking),
                            "",
                            new ShowcaseElement.ShowcaseViewOval.Builder().setWidthOftheScreenWidthSize().build()));
        }

        // The oval takes the button's measured width. This is read when the tour starts, which
        // only happens from the help action after the screen has been laid out.
        screenHelp
                .addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.btnViewDetails),
                        this.getString(R.string.label_view_details),
                        this.getString(R.string.help_home_button_view_details),
                        new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(btnViewDetails.getWidth()).build()));

        screenHelp.show();
    }

    /**
     * Sets drawer items, summary panels and header texts for three cases. With no session,
     * everything is hidden and cleared. With a session but a user that isUserValid rejects, every
     * feature is hidden but name and email still show. With a valid user, each item and panel
     * follows its permission codes.
     */
    private void configMenu(Menu menuLeft) {

        MenuItem menuItemPod = menuLeft.findItem(R.id.nav_pod);
        MenuItem menuItemPodHandover = menuLeft.findItem(R.id.nav_pod_handover);
        MenuItem menuItemPodCronosB = menuLeft.findItem(R.id.nav_pod_cronos_b);
        MenuItem menuItemDamageTracking = menuLeft.findItem(R.id.nav_damage_tracking);
        MenuItem menuItemEasyTracking = menuLeft.findItem(R.id.nav_easy_tracking);
        MenuItem menuItemChecklist = menuLeft.findItem(R.id.nav_checklist);
        MenuItem menuItemAudit = menuLeft.findItem(R.id.nav_audit);
        MenuItem menuItemCommission = menuLeft.findItem(R.id.nav_commission);
        MenuItem menuItemLocation = menuLeft.findItem(R.id.nav_location);

        View viewPod = findViewById(R.id.fragment_sumary_pod);
        View viewPodHandover = findViewById(R.id.fragment_sumary_pod_handover);
        View viewPodCronosB = findViewById(R.id.fragment_sumary_pod_cronos_b);
        View viewDamageTracking = findViewById(R.id.fragment_sumary_damage_tracking);
        View viewAudit = findViewById(R.id.fragment_sumary_audit);
        View viewCommission = findViewById(R.id.fragment_sumary_commission);
        View viewEasyTracking = findViewById(R.id.fragment_sumary_easy_tracking);

        if (NavegacaoBusiness.isAuth()) {
            SecurityUser.User loggedUser = NavegacaoBusiness.getUserLoggedIn();

            if (UserBusiness.getInstance().isUserValid(this, loggedUser)) {
                menuItemPod.setVisible(NavegacaoBusiness.hasPermission("M_POD_SHIPPING"));
                menuItemPodHandover.setVisible(NavegacaoBusiness.hasPermission("M_POD_HANDOVER"));
                menuItemPodCronosB.setVisible(NavegacaoBusiness.hasPermission("M_POD_CRONOS_B"));
                menuItemDamageTracking.setVisible(NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING"));
                menuItemEasyTracking.setVisible(NavegacaoBusiness.hasPermission("M_EASY_TRACKING"));
                menuItemChecklist.setVisible(NavegacaoBusiness.hasPermission("M_CHECKLIST"));
                // Audit and commission pass several permission codes to one hasPermission call,
                // and the matching panels below use the same sets.
                menuItemAudit.setVisible(NavegacaoBusiness.hasPermission("M_AUDIT_TARGET", "M_AUDIT_YARD", "M_AUDIT_SHIPPING"));
                menuItemCommission.setVisible(NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE", "M_PRE_COMMISSION_INSURANCE", "M_DRAFT_COMMISSION_INSURANCE"));
                // The location item is shown only when the user has more than one location to
                // choose between.
                menuItemLocation.setVisible(NavegacaoBusiness.hasMoreThanOneLocation());

                viewPod.setVisibility(NavegacaoBusiness.hasPermission("M_POD_SHIPPING") ? View.VISIBLE : View.GONE);
                viewPodHandover.setVisibility(NavegacaoBusiness.hasPermission("M_POD_HANDOVER") ? View.VISIBLE : View.GONE);
                viewPodCronosB.setVisibility(NavegacaoBusiness.hasPermission("M_POD_CRONOS_B") ? View.VISIBLE : View.GONE);
                viewDamageTracking.setVisibility(NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING") ? View.VISIBLE : View.GONE);
                viewAudit.setVisibility(NavegacaoBusiness.hasPermission("M_AUDIT_TARGET", "M_AUDIT_SHIPPING", "M_AUDIT_YARD") ? View.VISIBLE : View.GONE);
                viewCommission.setVisibility(NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE", "M_PRE_COMMISSION_INSURANCE", "M_DRAFT_COMMISSION_INSURANCE") ? View.VISIBLE : View.GONE);
                viewEasyTracking.setVisibility(NavegacaoBusiness.hasPermission("M_EASY_TRACKING") ? View.VISIBLE : View.GONE);
            } else {
                menuItemPod.setVisible(false);
                menuItemPodHandover.setVisible(false);
                menuItemPodCronosB.setVisible(false);
                menuItemDamageTracking.setVisible(false);
                menuItemEasyTracking.setVisible(false);
                menuItemChecklist.setVisible(false);
                menuItemAudit.setVisible(false);
                menuItemCommission.setVisible(false);
                menuItemLocation.setVisible(false);

                viewPod.setVisibility(View.GONE);
                viewPodHandover.setVisibility(View.GONE);
                viewPodCronosB.setVisibility(View.GONE);
                viewDamageTracking.setVisibility(View.GONE);
                viewAudit.setVisibility(View.GONE);
                viewCommission.setVisibility(View.GONE);
                viewEasyTracking.setVisibility(View.GONE);
            }

            txtUserLoggedName.setText(loggedUser.getName());
            txtUserLoggedName.setVisibility(View.VISIBLE);
            txtUserLoggedEmail.setText(loggedUser.getEmail());
            txtUserLoggedEmail.setVisibility(View.VISIBLE);

            // No stored location id means no lookup; an id with no matching row also yields null.
            // Both cases hide the location line.
            LocationDTO location = NavegacaoBusiness.getLocationIdWhereIm() != null ? LocationDao.getInstance().get(NavegacaoBusiness.getLocationIdWhereIm()) : null;

            if (location != null) {
                // For example, code "A1" and name "North" display as "A1 - North".
                String descLocation = String.format("%s - %s", location.getCode(), location.getName());
                txtUserLoggedLocation.setText(descLocation);
                txtUserLoggedLocation.setVisibility(View.VISIBLE);

            } else {
                txtUserLoggedLocation.setText("");
                txtUserLoggedLocation.setVisibility(View.GONE);
            }
        } else {
            menuItemPod.setVisible(false);
            menuItemPodHandover.setVisible(false);
            menuItemPodCronosB.setVisible(false);
            menuItemDamageTracking.setVisible(false);
            menuItemEasyTracking.setVisible(false);
            menuItemChecklist.setVisible(false);
            menuItemAudit.setVisible(false);
            menuItemCommission.setVisible(false);
            menuItemLocation.setVisible(false);

            viewPod.setVisibility(View.GONE);
            viewPodHandover.setVisibility(View.GONE);
            viewPodCronosB.setVisibility(View.GONE);
            viewDamageTracking.setVisibility(View.GONE);
            viewAudit.setVisibility(View.GONE);
            viewCommission.setVisibility(View.GONE);
            viewEasyTracking.setVisibility(View.GONE);

            // With no session, the name view stays visible but empty, while email and location are
            // hidden.
            txtUserLoggedName.setVisibility(View.VISIBLE);
            txtUserLoggedName.setText("");
            txtUserLoggedEmail.setText("");
            txtUserLoggedEmail.setVisibility(View.GONE);
            txtUserLoggedLocation.setText("");
            txtUserLoggedLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation first. On the positive button, NavegacaoBusiness.logout runs. Only
     * when it returns true are the header texts cleared and the device home screen opened with
     * ACTION_MAIN and CATEGORY_HOME. A false result just closes the dialog and keeps the user
     * here.
     */
    private void doLougout() {
        ScreenUtil.showConfirm(this, this.getString(R.string.activity_home_menu_option_logout),
                this.getString(R.string.confirm_dialog_message_exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes button clicked
                                boolean resultLogout = NavegacaoBusiness.logout();
                                dialog.dismiss();
                                if (resultLogout) {
                                    txtUserLoggedName.setText(null);
                                    txtUserLoggedEmail.setText(null);
                                    txtUserLoggedLocation.setText(null);
                                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                                    homeIntent.addCategory( Intent.CATEGORY_HOME );
                                    ActivityUtil.startNewActivity(HomeActivity.this, homeIntent, true, true);
                                }
                                break;

                            default:
                                // Any other button clicked
                                dialog.dismiss();
                                break;

                        }
                    }
                });
    }

    /**
     * Shows the waiting indicator, then posts the work so it runs on a later pass of the main
     * loop. Only the POD summary fragment is refreshed, and the indicator is hidden on the same
     * main thread once refresh returns.
     */
    private void refreshAll() {
        ScreenUtil.showWaiting(this);

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                SumaryPodFragment fragment = (SumaryPodFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_sumary_pod);
                fragment.refresh();
                ScreenUtil.hideWaiting();
            }
        });
    }

    private void removeData() {
        // Runs synchronously on the calling thread during onCreate, before loadData starts its
        // downloads.
        VehicleDao.getInstance().removeVehiclesOlds();
    }

    /**
     * Starts both offline download tasks for the logged user, and both get the shared
     * progressBarData. Nothing starts without a session.
     */
    private void loadData() {
        if (NavegacaoBusiness.isAuth()) {
            final LoadDataAllUsersToAppWorkOfflineAsyncTask loadDataAllUsersToAppWorkOfflineAsyncTask = new LoadDataAllUsersToAppWorkOfflineAsyncTask(this, this.progressBarData);
            loadDataAllUsersToAppWorkOfflineAsyncTask.execute(NavegacaoBusiness.getUserLoggedIn());

            final LoadDataPodsToAppWorkOfflineAsyncTask loadDataPodsToAppWorkOfflineAsyncTask = new LoadDataPodsToAppWorkOfflineAsyncTask(this, this.progressBarData);
            loadDataPodsToAppWorkOfflineAsyncTask.execute(NavegacaoBusiness.getUserLoggedIn());
        }
    }

    /**
     * Sends pending data for the logged user through the shared progressBarData, but only when a
     * session exists. It is called after login and from the toolbar broadcast action.
     */
    private void broadcast() {
        if (NavegacaoBusiness.isAuth()) {
            final BroadcastDataPendingToApiAsyncTask broadcastDataPendingToApiAsyncTask = new BroadcastDataPendingToApiAsyncTask(this, this.progressBarData);
            broadcastDataPendingToApiAsyncTask.execute(NavegacaoBusiness.getUserLoggedIn());
        }
    }

    /**
     * Receive the extra parameters passed on others activities
     */
    private void getExtrasParameters() {
        try {
            // A missing intent, missing extras or a missing key all leave loginNow false.
            if (getIntent() != null && getIntent().getExtras() != null) {
                this.loginNow = getIntent().getExtras().getBoolean(EXTRA_LOGIN_NOW, false);
            } else {
                this.loginNow = false;
            }
        } catch (NullPointerException ex) {
            Log.d(TAG, ex.getMessage());
            this.loginNow = false;
        }
    }

    /**
     * Check if a new version of the app is available
     */
    private void checkVersionApp() {
        new VersionManager(this,
                getString(R.string.label_new_update_available),
                getString(R.string.label_update_now),
                getString(R.string.label_remind_me_later),
                getString(R.string.label_ignore_this_version)).checkVersion();
    }

    /**
     * Runs after login from onCreate, and on later resumes from onResume once the session check
     * has passed.
     */
    private void updateServerDate() {
        new LoadServerCurrentDateAsyncTask(this).execute(NavegacaoBusiness.getUserLoggedIn());
    }

    /**
     * Opens the location chooser after login whenever the user has several locations, even if one
     * is already stored. checkMyLocation below opens it on later resumes only when none is stored.
     */
    private void hasManyLocations() {
        if (NavegacaoBusiness.hasMoreThanOneLocation()) {
            ActivityUtil.startNewActivity(this, WhereImActivity.class);
        }
    }

    private void checkMyLocation() {
        if (NavegacaoBusiness.getLocationIdWhereIm() == null) {
            ActivityUtil.startNewActivity(this, WhereImActivity.class);
        }
    }

    /**
     * Inner class bound to this activity so it can reach progressBarData. Each broadcast carries
     * absolute upload counts; missing extras read as 0.
     */
    public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

        /* Config Intent Receiver Action */
        public static final String ACTION_UPLOAD_SERVICE_RECEIVER = "com.ibm.br.epod.receiver.intent.action.ACTION_UPLOAD_SERVICE_RECEIVER";

        /* Config Intent Receiver Extra */
        public static final String EXTRA_AMOUNT_UPLOAD_MAX = "com.ibm.br.epod.receiver.intent.extra.EXTRA_AMOUNT_UPLOAD_MAX";
        public static final String EXTRA_AMOUNT_UPLOAD_PROGRESS = "com.ibm.br.epod.receiver.intent.extra.EXTRA_AMOUNT_UPLOAD_PROGRESS";
        public static final String EXTRA_AMOUNT_UPLOAD_PENDING = "com.ibm.br.epod.receiver.intent.extra.EXTRA_AMOUNT_UPLOAD_PENDING";

        @Override
        public void onReceive(Context context, Intent intent) {
            int amountUploadMax = intent.getIntExtra(EXTRA_AMOUNT_UPLOAD_MAX, 0);
            int amountUploadProgress = intent.getIntExtra(EXTRA_AMOUNT_UPLOAD_PROGRESS, 0);
            int amountUploadPending = intent.getIntExtra(EXTRA_AMOUNT_UPLOAD_PENDING, 0);
            // Replaces the upload counters with the new values; for example, max 10, progress 4
            // and pending 6 draw as 4/10 plus any download counts.
            progressBarData.updateUploadData(amountUploadMax, amountUploadProgress, amountUploadPending);
        }
    }

    /**
     * Combines upload and download counts into one bar and two texts. Upload counts are replaced
     * on every update, while download counts are added up across calls, so several download tasks
     * can share the bar. For example, upload (10, 4, 6) plus download calls (5, 0) and (0, 3) give
     * max 15, progress 7, the text "7/15" and pending 6 + 2 = 8.
     */
    public final class ProgressBarData {
        /**
         * maxDownload and progressDownload are running sums that only resetRunnable sets back to
         * zero; the upload fields hold the latest broadcast values.
         */
        private int maxUpload;
        private int maxDownload = 0;
        private int progressUpload;
        private int progressDownload = 0;
        private int pendingUpload;

        /**
         * Resets every counter and hides the bar and both texts. Runs on the main-looper handler,
         * the same thread that reads the counters and touches the views.
         */
        private final Runnable resetRunnable = new Runnable() {
            @Override
            public void run() {
                maxUpload = 0;
                progressUpload = 0;
                pendingUpload = 0;
                maxDownload = 0;
                progressDownload = 0;
                progressBar.setVisibility(View.GONE);
                txtResumeUpload.setVisibility(View.GONE);
                txtPendingUpload.setVisibility(View.GONE);
            }
        };

        /**
         * Upload pending comes straight from the broadcast, while download pending is derived as
         * max minus progress.
         */
        private int getTotalPending() {
            return this.pendingUpload + this.getPendingDownload();
        }

        public void updateUploadData(int max, int progressUpload, int pending) {
            // Cancels a pending reset before writing, so a queued reset cannot zero the new values
            // before they are drawn.
            handler.removeCallbacks(resetRunnable);
            this.maxUpload = max;
            this.progressUpload = progressUpload;
            this.pendingUpload = pending;
            handler.post(runnable);
        }

        public void updateDownloadData(int maxAmount, int progressAmount) {
            handler.removeCallbacks(resetRunnable);
            // Adds to the totals instead of replacing them; two tasks that each announce 20 items
            // give maxDownload 40.
            this.maxDownload += maxAmount;
            this.progressDownload += progressAmount;
            handler.post(runnable);
        }

        /**
         * Redraws the bar and texts from the current totals, and is posted after every update.
         * setMax is called before setProgress, because ProgressBar clamps progress to the current
         * max, and an older, smaller max would cut the new progress short.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(getTotalMax());
                progressBar.setProgress(getTotalProgress());

                txtResumeUpload.setVisibility(View.VISIBLE);
                txtResumeUpload.setText(getTotalProgress() + "/" + getTotalMax());

                txtPendingUpload.setVisibility(View.VISIBLE);
                txtPendingUpload.setText(String.valueOf(getTotalPending()));

                // Reached whenever the combined progress equals the combined total, including when
                // both are zero, as after updateUploadData(0, 0, 0). Three seconds later every
                // counter is reset and the bar and both texts are hidden, so the next batch counts
                // from zero again. Only one reset is pending at a time, and any new update
                // cancels it.
                handler.removeCallbacks(resetRunnable);
                if (getTotalMax() == getTotalProgress()) {
                    handler.postDelayed(resetRunnable, 3 * 1000);
                }
            }
        };

        /**
         * For example, maxDownload 5 and progressDownload 3 leave 2 pending.
         */
        private int getPendingDownload() {
            return this.maxDownload - this.progressDownload;
        }

        /**
         * The bar's max and progress are plain sums of the upload and download parts, so one bar
         * covers both directions.
         */
        private int getTotalMax() {
            return this.maxUpload + this.maxDownload;
        }

        private int getTotalProgress() {
            return this.progressUpload + this.progressDownload;
        }
    }

}
