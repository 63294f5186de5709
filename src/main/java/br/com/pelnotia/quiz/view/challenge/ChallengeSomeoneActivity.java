/*
 * Lets the player find an opponent. By default the list shows recent opponents, and once a term is
 * submitted it shows profile search results; tapping a row either opens that player's profile or
 * starts a challenge. onCreate wires the header views and input listeners, and onStart starts the
 * authenticated manager and asks for the recent-player list. The two store callbacks then redraw
 * the list and header from whichever store changed. The searchTerm field switches between the two
 * modes: while it is non-empty, recent-player updates are ignored. The optional topic from the
 * launching intent scopes the search, hides recent players unless its type is OPEN, and decides
 * where a challenge leads.
 */
package br.com.pelnotia.quiz.view.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.action.ProfileSearchListAction;
import br.com.pelnotia.quiz.action.RecentlyPlayedListAction;
import br.com.pelnotia.quiz.guice.GlobalObserves;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.manager.AuthenticatedManager;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.store.MyProfileStore;
import br.com.pelnotia.quiz.store.ProfileSearchListStore;
import br.com.pelnotia.quiz.store.RecentlyPlayedListStore;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.game.MatchMakingActivity;
import br.com.pelnotia.quiz.view.profile.PlayerProfileActivity;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceEditView;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.model.topic.Topic;
import pelnotia.model.topic.TopicType;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ChallengeSomeoneActivity extends BaseActivity implements ChallengeSomeoneAdapter.ChallengeSomeoneListener {

    public ListView listChallengers;
    public TypefaceTextView btSearch;
    public TypefaceEditView txtSearch;
    public ImageView spinner;
    public TypefaceTextView txtBack;
    public AppCompatImageView imageMap;

    @Inject
    RecentlyPlayedListAction recentlyPlayedListAction;

    @Inject
    ProfileSearchListAction profileSearchListAction;

    @Inject
    RecentlyPlayedListStore recentlyPlayedListStore;

    @Inject
    MyProfileStore myProfileStore;

    @Inject
    AuthenticatedManager manager;

    /**
     * The current submitted search term, where empty means recent-players mode; each new
     * submission is compared with it so that repeats do nothing.
     */
    private String searchTerm = "";

    private ChallengeSomeoneAdapter challengeSomeoneAdapter;

    private View headerList;

    private View headerSubtitle;

    private Topic topic;

    private TextView txtSearchSubtitle;

    private TypefaceTextView txtNoSearchResult;

    /**
     * Holds the last non-empty recent-player list. onStart uses its emptiness to decide whether to
     * load recent players, so once it is set, later starts skip that reload.
     */
    List<ProfileResource> results = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_someone);


        // The topic is null when the intent carries no topic extra, and challenge(), searchTerm()
        // and onRecentlyPlayedChanged all branch on that.
        this.topic = Parcels.unwrap(getIntent().getParcelableExtra("topic"));

        listChallengers = (ListView) findViewById(R.id.listChallengers);

        // The header holds the search box, back link, map image and subtitle row, so every one of
        // those views is looked up inside it and scrolls with the list.
        headerList = getLayoutInflater().inflate(R.layout.challenge_someone_list_header, null);
        listChallengers.addHeaderView(headerList);

        // This walks the whole view tree once, so touching any view other than a text field closes
        // the soft keyboard. The header is not in the list's children until it is laid out, so it
        // is walked on its own.
        hideKeyboard(getWindow().getDecorView().getRootView());
        hideKeyboard(headerList);

        headerSubtitle = headerList.findViewById(R.id.rlListSubtitle);
        // The subtitle row stays hidden until one of the stores reports something to show.
        headerSubtitle.setVisibility(View.GONE);

        txtSearchSubtitle = (TextView) headerSubtitle.findViewById(R.id.txtSearchSubtitle);
        spinner = (ImageView) headerSubtitle.findViewById(R.id.spinner);
        txtNoSearchResult = (TypefaceTextView) headerList.findViewById(R.id.txtNoSearchResult);

        btSearch = (TypefaceTextView) headerList.findViewById(R.id.btSearch);
        txtSearch = (TypefaceEditView) headerList.findViewById(R.id.txtSearch);
        txtBack = (TypefaceTextView) headerList.findViewById(R.id.txtBack);

        imageMap = (AppCompatImageView) headerList.findViewById(R.id.image_map);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the label is str_t, which the text watcher sets whenever the
                // field has text. It then clears the term and the field and shows recent players
                // again; clearing the field also makes the watcher switch the label back to str_L.
                if (btSearch.getText().equals(getString(R.string.str_t))) {
                    setSearchTerm("");
                    txtSearch.setText("");
                    onRecentlyPlayedChanged(recentlyPlayedListStore);
                }
            }
        });

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false even when it handles the search, so the default editor action
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    searchTerm(txtSearch.getText().toString());
                }
                return false;
            }
        });

        txtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matches Enter on both key down and key up, so it runs twice per press; the
                // second call does nothing because searchTerm ignores a term equal to the current
                // one.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard(v);
                    searchTerm(txtSearch.getText().toString());
                    return true;
                }
                return false;
            }

        });

        TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The label tracks whether the field is empty, and the button's click handler reads it
            // back to decide whether to clear.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !s.toString().equals("")) {
                    btSearch.setText(getString(R.string.str_t));
                } else {
                    btSearch.setText(getString(R.string.str_L));
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };

        txtSearch.addTextChangedListener(mTextEditorWatcher);

        // Passing true makes every row show country, score, rank and the trophy and star icons.
        challengeSomeoneAdapter = new ChallengeSomeoneAdapter(this, this, true);
        listChallengers.setAdapter(challengeSomeoneAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        new AnalyticsHandler().logScreenView("screen_challenge-someone");

        // Paired with shouldStop in onStop, so the manager runs only while the screen is started.
        if (!manager.isStarted()) {
            manager.start(this);
        }

        // Shows whatever the recent store already holds, then requests a fresh list, whose result
        // comes back through onRecentlyPlayedChanged.
        if (results.isEmpty()) {
            onRecentlyPlayedChanged(recentlyPlayedListStore);
            recentlyPlayedListAction.list();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundController.playBackgroundMenuSound();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(manager.isStarted()) {
            manager.shouldStop();
        }
    }

    public void onProfileSearchChanged(@GlobalObserves ProfileSearchListStore profileSearchListStore) {
        ProfileSearchListStore.Status status = profileSearchListStore.getStatus();
        if (status == ProfileSearchListStore.Status.LOADING) {
            txtNoSearchResult.setVisibility(View.GONE);
            headerSubtitle.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);
            animateSpinner();
            hideSoftKeyboard(getCurrentFocus());
        } else if (status == ProfileSearchListStore.Status.OK) {

            spinner.setVisibility(View.GONE);
            listChallengers.setVisibility(View.VISIBLE);
            // The player's own profile is filtered out, so a search that matches only the player
            // yields an empty list and shows the no-result text. This local list shadows the
            // results field, which stays tied to recent players.
            final List<ProfileResource> results = profileSearchListStore.getProfilesDifferentThanMine(myProfileStore.getProfile());
            challengeSomeoneAdapter.refreshItems(results);
            imageMap.setVisibility(View.GONE);
            headerSubtitle.setVisibility(View.VISIBLE);
            if (results.isEmpty()) {
                txtNoSearchResult.setVisibility(View.VISIBLE);
            }
        } else if (status == ProfileSearchListStore.Status.FAILED) {

            spinner.setVisibility(View.GONE);
            super.checkException(profileSearchListStore.getException(), null);
        }
    }

    public void onRecentlyPlayedChanged(@GlobalObserves RecentlyPlayedListStore recentlyPlayedListStore) {
        // Recent players are only shown when there is no topic or the topic is OPEN, and no search
        // term is active. Otherwise the list and header are left untouched.
        if((topic == null || topic.getType() == TopicType.OPEN) && getSearchTerm().isEmpty()) {
            // The list is replaced even when it is empty; an empty list hides the subtitle and
            // shows the map image instead.
            challengeSomeoneAdapter.refreshItems(recentlyPlayedListStore.getProfiles());
            if (recentlyPlayedListStore.getProfiles().isEmpty()) {
                headerSubtitle.setVisibility(View.GONE);
                imageMap.setVisibility(View.VISIBLE);
            } else {
                results = recentlyPlayedListStore.getProfiles();
                imageMap.setVisibility(View.GONE);
                headerSubtitle.setVisibility(View.VISIBLE);
                txtNoSearchResult.setVisibility(View.GONE);
                txtSearchSubtitle.setText(getString(R.string.recently_played));
            }
            // Whatever the store holds is drawn first, and only then is a failure passed to
            // checkException.
            if (recentlyPlayedListStore.getStatus() == RecentlyPlayedListStore.Status.FAILED) {
                super.checkException(recentlyPlayedListStore.getException(), null);
            }
        }
    }

    public void hideKeyboard(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(v);
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hideKeyboard(innerView);
            }
        }
    }

    /**
     * A null view is ignored, since getCurrentFocus can return null. The keyboard is hidden
     * through the view's window token, and focus is cleared so the field no longer holds the
     * cursor.
     */
    public void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        }
    }

    @Override
    public void challenge(ProfileResource profileResource) {
        new AnalyticsHandler().logNavPath("action_challenge-player_challenge");

        Intent intent;

        if (topic == null) {
            intent = new Intent(this, TopicActivity.class);
        } else {
            intent = new Intent(this, MatchMakingActivity.class);
            intent.putExtra("topic", Parcels.wrap(topic));
        }

        intent.putExtra("opponentId", profileResource.id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Logs every submission, then ignores one equal to the current term; for example, submitting
     * "ana" twice sends only one search.
     */
    private void searchTerm(String term) {
        new AnalyticsHandler().logNavPath("action_challenge-player_search");

        if (getSearchTerm().equals(term)) {
            return;
        }

        // An emptied field returns the screen to recent-players mode and hides the no-result text.
        if (term.isEmpty()) {
            setSearchTerm(term);
            txtNoSearchResult.setVisibility(View.GONE);
            onRecentlyPlayedChanged(recentlyPlayedListStore);
        } else {
            setSearchTerm(term);
            // Old rows are cleared at once, so they do not sit under the search-results subtitle
            // while the request runs.
            challengeSomeoneAdapter.refreshItems(new ArrayList<ProfileResource>());
            if (topic == null) {
                profileSearchListAction.search(term);
            } else {
                // When a topic is set, its id is sent with the term so that the search is scoped
                // to it.
                profileSearchListAction.search(term, topic.getId());
            }
            txtSearchSubtitle.setText(getString(R.string.search_results));
        }
    }

    private String getSearchTerm() {
        return searchTerm;
    }

    private void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * Turns the spinner once every 1200 ms around its own centre (half its width and height) at
     * constant speed, repeating indefinitely.
     */
    private RotateAnimation animateSpinner() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1200);
        spinner.startAnimation(rotate);
        return rotate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void goToProfile(ProfileResource profile) {
        new AnalyticsHandler().logNavPath("action_challenge-player_profile");
        startActivity(new Intent(this, PlayerProfileActivity.class).putExtra("profile", Parcels.wrap(profile)));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
