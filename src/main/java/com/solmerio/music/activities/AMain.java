/*
 * Runs the main screen, where a bottom bar of five tabs swaps fragments inside one container and
 * the intent's action picks a tab or another screen. Both onCreate and onNewIntent pass the action
 * to loadEverything. It either selects a tab, whose listener posts the matching runnable 80 ms
 * later, or posts a runnable from navMap after 100 ms. Each tab runnable empties the back stack,
 * replaces the container and saves its tab in Pref, so a later launch with no action reopens that
 * tab. The chat tab badge mirrors Chat.badge on every start and on each EBadge event received
 * while started.
 */
package com.solmerio.music.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;
import com.solmerio.music.Action;
import com.solmerio.music.App;
import com.solmerio.music.Key;
import com.solmerio.music.R;
import com.solmerio.music.dialogs.DRate;
import com.solmerio.music.events.EBadge;
import com.solmerio.music.fragments.FChat;
import com.solmerio.music.fragments.FExplore;
import com.solmerio.music.fragments.FHome;
import com.solmerio.music.fragments.FLibrary;
import com.solmerio.music.fragments.FLogin;
import com.solmerio.music.fragments.FPlaylistBean;
import com.solmerio.music.fragments.FSearch;
import com.solmerio.music.models.User;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AMain extends AppCompatActivity {
    private static final String TAG = "ACS.AMain";

    private AMain ctx;
    BottomBar bottomBar;
    View.OnClickListener mOnBack;
    private Intent intent;
    private String action;
    /**
     * Set to false the first time the rate dialog opens, so one instance of this activity shows it
     * at most once.
     */
    private boolean showRateDialog = true;
    BottomBarTab tabChat;

    /**
     * Home, explore, search and library fragments are built on their tab's first visit and reused
     * afterwards, so switching back returns the same instance.
     */
    Fragment homeFragment;
    Fragment exploreFragment;
    Fragment searchFragment;
    Fragment libraryFragment;
    Fragment chatFragment;

    public User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the layout inflates with it.
        setTheme(Util.getTheme(this));

        setContentView(R.layout.a_main);
        ctx = this;

        user = Me.ins();

        intent = getIntent();
        action = intent.getAction();

        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Each case posts its runnable 80 ms later instead of running it inline, so the
                // fragment swap happens after this selection callback has returned.
                switch (tabId) {
                    case R.id.tab_home:
                        new Handler().postDelayed(navHome, 80);
                        break;
                    case R.id.tab_explore:
                        new Handler().postDelayed(navExplore, 80);
                        break;
                    case R.id.tab_chat:
                        new Handler().postDelayed(navChat, 80);
                        break;
                    case R.id.tab_search:
                        new Handler().postDelayed(navSearch, 80);
                        break;
                    case R.id.tab_library:
                        new Handler().postDelayed(navLibrary, 80);
                        break;
                }
            }
        }, true);

        bottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override
            public boolean shouldInterceptTabSelection(int oldTabId, int newTabId) {
                // Returning false lets every tab change through.
                return false;
            }
        });

        // navMap has to be filled before loadEverything runs below, because its default branch
        // looks actions up here.
        navMap.put(Action.NAV_TAB_HOME, navHome);
        navMap.put(Action.NAV_TAB_EXPLORE, navExplore);
        navMap.put(Action.NAV_TAB_CHAT, navChat);
        navMap.put(Action.NAV_TAB_SEARCH, navSearch);
        navMap.put(Action.NAV_TAB_LIBRARY, navLibrary);


        navMap.put(Action.NAV_CHANNEL, navChannel);
        navMap.put(Action.NAV_SETTINGS, navSettings);
        navMap.put(Action.NAV_PLAYLIST, navPlaylistBean);


        loadEverything(true);

        Util.loadAmung();

        isFirst = false;

        // onStart reads tabChat, and onStart runs after onCreate, so the lookup is in place before
        // the first badge update.
        tabChat = bottomBar.getTabWithId(R.id.tab_chat);

        tabChat.setBadgeBackgroundColor(ContextCompat.getColor(ctx, R.color.colorAccent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stores the signed-in user for the next launch, or clears the stored user when nobody is
        // signed in.
        if (Me.ins().logged()) {
            App.getPref().setUser(Me.ins());
        }
        else {
            App.getPref().setUser(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is replaced so that runnables reading extras, such as navChannel, see the new
        // intent. A null action is ignored here, while onCreate would fall back to the saved tab.
        this.intent = intent;
        action = intent.getAction();
        if (action != null)
            loadEverything(false);
    }


    /**
     * Maps action strings to the runnables that carry them out; loadEverything consults it only
     * for actions that are not tabs.
     */
    Map<String, Runnable> navMap = new HashMap<>();

    Runnable navHome = new Runnable() {
        @Override
        public void run() {
            homeFragment = homeFragment == null ? new FHome() : homeFragment;

            // Removing every back stack entry makes the tab's fragment the root, so onBackPressed
            // finds an empty stack and moves on to its rate dialog or exit path.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The runnable runs after a delay, possibly after the state has been saved, where a
            // plain commit() would throw IllegalStateException.
            transaction.replace(R.id.container, homeFragment, "HOME").commitAllowingStateLoss();

            Pref.ins(ctx).setTAB(Action.NAV_TAB_HOME);
        }
    };

    Runnable navExplore = new Runnable() {
        @Override
        public void run() {
            exploreFragment = exploreFragment == null ? new FExplore() : exploreFragment;

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.container, exploreFragment, "EXPLORE").commitAllowingStateLoss();

            Pref.ins(ctx).setTAB(Action.NAV_TAB_EXPLORE);
        }
    };

    Runnable navChat = new Runnable() {
        @Override
        public void run() {
            // The tab is saved before the login check, so a later launch with no action returns to
            // this tab and shows login again while the user is still signed out.
            Pref.ins(ctx).setTAB(Action.NAV_TAB_CHAT);

            // Uses the user taken in onCreate; a fresh FChat or FLogin is built on every visit,
            // unlike the cached tabs.
            if (user.logged()) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.container, new FChat(), "CHAT").commitAllowingStateLoss();
            }
            else {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.container, new FLogin(), "LOGIN").commitAllowingStateLoss();
            }
        }
    };

    Runnable navSearch = new Runnable() {
        @Override
        public void run() {
            searchFragment = searchFragment == null ? new FSearch() : searchFragment;

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.container, searchFragment, "SEARCH").commitAllowingStateLoss();

            Pref.ins(ctx).setTAB(Action.NAV_TAB_SEARCH);
        }
    };

    Runnable navLibrary = new Runnable() {
        @Override
        public void run() {
            libraryFragment = libraryFragment == null ? new FLibrary() : libraryFragment;

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.container, libraryFragment, "LIBRARY").commitAllowingStateLoss();

            Pref.ins(ctx).setTAB(Action.NAV_TAB_LIBRARY);
        }
    };


    Runnable navChannel = new Runnable() {
        @Override
        public void run() {
            // Expects the intent's Key.ITEM extra to be a ChannelBean; any other type throws
            // ClassCastException here.
            Nav.channel(ctx, (ChannelBean) intent.getSerializableExtra(Key.ITEM));
        }
    };

    Runnable navSettings = new Runnable() {
        @Override
        public void run() {
            Nav.settings(ctx);
        }
    };

    Runnable navPlaylistBean = new Runnable() {
        @Override
        public void run() {
            // When isFirst is true the playlist fragment replaces the container of this activity;
            // otherwise Nav.playlistBean handles the playlist.
            if (isFirst) {
                Fragment fragment = FPlaylistBean.ins((PlaylistBean) intent.getSerializableExtra(Key.ITEM));

                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "PLAYLIST").commitAllowingStateLoss();
            }
            else {
                Nav.playlistBean(ctx, (PlaylistBean) intent.getSerializableExtra(Key.ITEM));
            }
        }
    };


    private boolean isFirst = true;


    /**
     * Selecting a tab fires the bar's listener, so callers navigate by the same delayed path as a
     * tap.
     */
    public void goTab(@IdRes int tab) {
        bottomBar.selectTabWithId(tab);
    }

    public void goHome() {
        bottomBar.selectTabWithId(R.id.tab_home);
    }


    /**
     * Resolves the action into navigation. Example: a launch with no action and a saved
     * NAV_TAB_SEARCH selects tab_search, whose listener posts navSearch. For NAV_SETTINGS from
     * onCreate, home is selected and navSettings is posted after 100 ms; from onNewIntent the
     * current tab stays. An action with no navMap entry does nothing beyond that.
     */
    private void loadEverything(boolean isOnCreate) {
        if (action == null || action.isEmpty()) {
            action = Pref.ins(ctx).getTAB(Action.NAV_TAB_HOME);
        }

        switch (action) {
            case Action.NAV_TAB_HOME:
                bottomBar.selectTabWithId(R.id.tab_home);
                break;
            case Action.NAV_TAB_EXPLORE:
                bottomBar.selectTabWithId(R.id.tab_explore);
                break;
            case Action.NAV_TAB_CHAT:
                bottomBar.selectTabWithId(R.id.tab_chat);
                break;
            case Action.NAV_TAB_SEARCH:
                bottomBar.selectTabWithId(R.id.tab_search);
                break;
            case Action.NAV_TAB_LIBRARY:
                bottomBar.selectTabWithId(R.id.tab_library);
                break;

            default:
                if (isOnCreate) {
                    bottomBar.selectTabWithId(R.id.tab_home);
                }

                Runnable navigation = navMap.get(action);

                if (navigation != null) {
                    new Handler().postDelayed(navigation, 100);
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's home button calls the superclass back handling directly, so it never
            // reaches the rate dialog or the mOnBack listener in the override below.
            case android.R.id.home:
                super.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds fragments pushed onto the stack; the rate dialog and the exit paths
        // are reached only from a tab's root.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        else if (App.getPref().getBoolean(Pref.RATE, true) && showRateDialog) {
            showRateDialog = false;

            new DRate(ctx, new DRate.OnLater() {
                @Override
                public void onLater() {
                    finish();
                }
            }).show();
        }
        else {
            // A listener registered through onBack replaces the default exit and receives a null
            // view.
            if (mOnBack != null) {
                mOnBack.onClick(null);
            }
            else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and passing null restores the
     * default back handling.
     */
    public void onBack(View.OnClickListener listener) {
        mOnBack = listener;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The in-app flag is kept only for signed-in users, set while the screen is in the
        // foreground and cleared when it pauses.
        if (Me.ins().logged())
            Me.setInApp(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Me.ins().logged())
            Me.setInApp(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration in onStart is paired with unregistration in onStop, so badge events arrive
        // only while the screen is started. The badge is reread here to catch changes made while
        // stopped.
        EventBus.getDefault().register(this);

        tabChat.setBadgeCount(Chat.badge);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's contents are not used; the badge is always reread from Chat.badge.
     */
    @Subscribe
    public void onEvent(EBadge event) {
        tabChat.setBadgeCount(Chat.badge);
    }










    public static void open(Context ctx) {
        Intent intent = new Intent(ctx, AMain.class);
        // The splash's restart builds the main screen anew instead of handing its intent to a
        // running one, so the new screen reads the current user and theme.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }
}
