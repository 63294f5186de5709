/*
 * Lists the quiz topics on the home screen as buttons and, when one is tapped, starts play or an
 * in-app purchase. Each onStart asks TopicViewModel for topics with useCache false and, if the
 * list is non-empty, rebuilds the buttons in layoutTopic. A tap on a free topic goes to the host
 * activity's doPlay. A topic to buy starts a BillingManager, whose onReady logs the product
 * details and launches the purchase flow. onPurchase reports the purchase to the view model; once
 * that completes it unlocks the topic, redraws the buttons and reloads cached topic and category
 * data.
 */
package br.com.pelnotia.quiz.view.home;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.model.CategoryViewModel;
import br.com.pelnotia.quiz.view.model.TopicViewModel;
import br.com.pelnotia.quiz.view.topic.TopicActivity;
import br.com.pelnotia.quiz.view.topic.TopicListener;
import br.com.pelnotia.quiz.view.widget.TopicButton;
import br.com.pelnotia.quiz.view.widget.TopicOfHourButton;

import pelnotia.helper.LogError;
import pelnotia.model.topic.CategoryList;
import pelnotia.model.topic.Topic;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.inject.Inject;

import solvilia.billing.BillingManager;
import solvilia.billing.LaunchListener;
import solvilia.billing.PurchaseListener;
import solvilia.billing.StateListener;
import solvilia.billing.Type;
import solvilia.billing.model.Detail;
import solvilia.billing.model.Purchase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class HomeTopicFragment extends BaseFragment implements PurchaseListener {

    @Inject
    FormatUtils format;

    @BindView(R.id.layout_topic)
    LinearLayout layoutTopic;

    private TopicOfHourButton buttonTopicHour;

    /**
     * Holds only the most recent subscription: each subscribe here overwrites it, and onDestroy
     * disposes whichever one it holds.
     */
    private Disposable disposable;

    private TopicViewModel viewModel;

    /**
     * Created anew for each tap on a topic to buy, and released in onStop when ready.
     */
    private BillingManager billing;

    /**
     * Topic being bought; set before launch and read by the billing callbacks and by onPurchase.
     */
    private Topic topic;

    /**
     * Set by the first topic tap and reset in onResume, so further taps are ignored until the
     * fragment resumes.
     */
    private Boolean locked;
    /**
     * Last non-empty list from the view model; setupTopicButtons builds one button per entry.
     */
    private List<Topic> topics;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle bundle) {
        return inflater.inflate(R.layout.fragment_home_topic, group, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, so the TopicViewModel lookup in loadPurchase
        // returns this same instance.
        viewModel = ViewModelProviders.of(this).get(TopicViewModel.class);
    }

    @OnClick(R.id.btAllTopics)
    void onAllTopic() {
        new AnalyticsHandler().log("action_home_topic-all");
        final Intent intent = new Intent(getActivity(), TopicActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list each time the fragment starts, passing useCache false.
        loadTopicList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }

    /**
     * Opens a new billing connection. Only once it reports ready does it fetch the product details
     * for analytics and start the purchase flow for product. Connection and launch errors are only
     * logged, and the result comes back through this fragment's PurchaseListener methods.
     */
    private void launch(final String product, final Type type) {
        billing = new BillingManager(getActivity());
        billing.setPurchaseListener(this);
        billing.start(new StateListener() {

            @Override
            public void onReady() {
                // onTopicButtonTouched sets topic just before calling launch, so this is the same
                // product that is being launched.
                log(topic.getProduct(), new Consumer<Detail>() {
                    @Override
                    public void accept(Detail detail) {
                        new AnalyticsHandler().logPurchaseIntentEvent(topic, detail);
                    }
                });
                billing.launch(product, type, getActivity(), new LaunchListener() {
                    @Override
                    public void onLaunch() {

                    }

                    @Override
                    public void onError(@NotNull Exception e) {
                        LogError.INSTANCE.log(getClass().getName(), e);
                    }
                });
            }

            @Override
            public void onLost() {

            }

            @Override
            public void onError(@NotNull Exception e) {
                LogError.INSTANCE.log(getClass().getName(), e);
            }
        });
    }

    /**
     * An empty result leaves the existing buttons in place; a non-empty one replaces topics and
     * rebuilds every button from scratch.
     */
    private void loadTopicList(boolean useCache) {
        disposable = viewModel
                .get(getActivity(), useCache)
                .subscribe(new Consumer<List<Topic>>() {
                    @Override
                    public void accept(List<Topic> topics) {
                        if (!topics.isEmpty()) {
                            HomeTopicFragment.this.topics = topics;
                            layoutTopic.removeAllViews();
                            setupTopicButtons();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogError.INSTANCE.log(getClass().getName(), throwable);
                    }
                });
    }

    /**
     * Requests topics and categories again with useCache true. Both results are discarded and only
     * errors are logged. The second subscription replaces the first in disposable.
     */
    private void loadPurchase() {
        disposable = ViewModelProviders.of(this).get(TopicViewModel.class)
                .get(getActivity(), true).subscribe(new Consumer<List<Topic>>() {
                    @Override
                    public void accept(List<Topic> topics) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogError.INSTANCE.log(getClass().getName(), throwable);
                    }
                });

        disposable = ViewModelProviders.of(this).get(CategoryViewModel.class)
                .get(getActivity(), true).subscribe(new Consumer<CategoryList>() {
                    @Override
                    public void accept(CategoryList categories) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogError.INSTANCE.log(getClass().getName(), throwable);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms topic taps each time the fragment comes back to the foreground, for example
        // after play or the purchase dialog.
        locked = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a connected billing manager is released; none exists until a topic to buy has been
        // tapped.
        if ((billing != null) && billing.isReady()) {
            billing.release();
        }
    }

    /**
     * Updates the topic-of-the-hour countdown from the minute field of calendar; until an hour
     * button has been built this does nothing.
     */
    public void tickTimeTopicOfHour(final Calendar calendar) {
        if (buttonTopicHour != null) {
            buttonTopicHour.setTopicOfTheHourRemain(format.asTimeLeft(calendar.get(Calendar.MINUTE)));
        }
    }

    /**
     * Copies each topic attribute into the button and keeps the button if it is the
     * topic-of-the-hour kind. It then routes the button's play and expand events back to this
     * fragment.
     */
    private void setupTopicButtonWithTopic(final TopicButton button, final Topic topic) {
        button.setTopicName(topic.getName());
        button.setTopicGroup(topic.getCategory());
        button.setContent(topic.getContent());
        button.setTopicRank(format.asOrdinal(topic.getPosition()));
        button.setTopicLevel(format.asLevel(topic.getLevel()));
        button.setLock(topic.isToBuy());
        button.setTopicValue(topic.getPrice());
        button.setTopicCurrency(topic.getCurrency());
        button.setTopicSponsor(topic.getImage());
        button.setTopic(topic);

        // Only buttons inflated from the hour layout are TopicOfHourButton. The last one built
        // becomes the target of tickTimeTopicOfHour, and its countdown is filled in now.
        if (button instanceof TopicOfHourButton) {
            setButtonTopicHour((TopicOfHourButton) button);
            setTopicOfTheHourRemainingTime((TopicOfHourButton) button);
        }

        button.setListener(new TopicListener() {
            @Override
            public void onPlay(@NotNull final Topic topic) {
                onTopicButtonTouched(topic);
            }

            @Override
            public void onExpand(final Integer position, @NotNull final TopicButton button) {
                // Casts the host to HomeActivity, whose scroll view holds layoutTopic.
                final ScrollView scrollView = ((HomeActivity) getActivity()).getScrollView();
                // Scrolls only when the expanded button is not wholly on screen. The scroll is
                // posted so that it runs after the current event, once the new size and position
                // are laid out.
                if (!isVisible(button)) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollTo(scrollView, button);
                        }
                    });
                }
            }

            @Override
            public void onCollapse(final Integer position, @NotNull final TopicButton button) {
            }

            @Override
            public void onJoinGroup() {
            }
        });
    }

    /**
     * Scrolls vertically so that the child's top edge lines up with the top of the scroll view's
     * visible area.
     */
    private void scrollTo(ScrollView scrollView, View child) {
        final Point point = new Point();
        getPoint(point, child, child.getParent(), scrollView);
        scrollView.smoothScrollTo(0, point.y);
    }

    /**
     * Adds the view's offset within its parent to point, then climbs one level and repeats until
     * the parent is target, which gives the view's position in target's content. Example: a button
     * at top 40 in layoutTopic, which sits at top 200 in a container at top 0 in the scroll view,
     * gives y = 40 + 200 + 0 = 240. view must be a descendant of target.
     */
    private void getPoint(final Point point, final View view, final ViewParent parent, final ViewGroup target) {
        final ViewGroup group = (ViewGroup) parent;
        point.x += view.getLeft();
        point.y += view.getTop();
        if (!group.equals(target)) {
            getPoint(point, group, group.getParent(), target);
        }
    }

    /**
     * getHitRect only seeds the rect, which getLocalVisibleRect then overwrites with the visible
     * part of the view in its own coordinates. The view counts as visible only when some of it
     * shows and the shown part is at least its full height. Example: a 300 px button with 180 px
     * shown gives false.
     */
    private boolean isVisible(View view) {
        final Rect scrollBounds = new Rect();
        ((HomeActivity) getActivity()).getScrollView().getHitRect(scrollBounds);
        return view.getLocalVisibleRect(scrollBounds) && (view.getHeight() <= scrollBounds.height());
    }

    /**
     * Fills the countdown right away from the current minute, so a new hour button does not wait
     * for the next tick.
     */
    private void setTopicOfTheHourRemainingTime(TopicOfHourButton topicOfTheHour) {
        Calendar calendar = Calendar.getInstance();
        topicOfTheHour.setTopicOfTheHourRemain(format.asTimeLeft(calendar.get(Calendar.MINUTE)));
    }

    /**
     * The locked flag lets only the first tap act until onResume, and the synchronized block makes
     * the check and the set one step. A topic to buy is stored in topic and sent to billing as a
     * one-off product; any other topic is played through the host BaseActivity.
     */
    private void onTopicButtonTouched(Topic topic) {
        synchronized (this) {
            if (!locked) {
                locked = true;
                new AnalyticsHandler().logNavPath("action_home_topic-play");
                if (topic.isToBuy()) {
                    this.topic = topic;
                    launch(topic.getProduct(), Type.PRODUCT);
                } else {
                    ((BaseActivity) getActivity()).doPlay(topic);
                }
            }
        }
    }

    @Override
    public void onError(@NotNull Exception e) {
        LogError.INSTANCE.log(getClass().getName(), e);
    }

    /**
     * Handles only the first purchase in the list and sends its name and token to the view model;
     * only the completion action unlocks the topic and redraws.
     */
    @Override
    public void onPurchase(@NotNull List<Purchase> purchases) {
        Purchase purchase = purchases.get(0);
        disposable = viewModel.purchase(getActivity(), purchase.getName(), purchase.getToken())
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogError.INSTANCE.log(getClass().getName(), throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Marks the bought topic enabled locally, rebuilds the buttons from the
                        // held list, then refreshes the cached data.
                        topic.setEnable(true);
                        loadView();
                        loadPurchase();
                    }
                });

        // Logging runs alongside the view model call and uses the billing manager created in
        // launch.
        if (topic != null) {
            log(topic.getProduct(), new Consumer<Detail>() {
                @Override
                public void accept(Detail detail) {
                    new AnalyticsHandler().logPurchaseEvent(topic, detail);
                }
            });
        }
    }

    private void loadView() {
        layoutTopic.removeAllViews();
        setupTopicButtons();
    }

    /**
     * Each topic gets its own inflated button, using the hour layout when getHour is true; the
     * button is added to layoutTopic before it is filled.
     */
    private void setupTopicButtons() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Topic topic : topics) {
            final TopicButton button = (TopicButton) inflater.inflate(getLayout(topic.getHour()), null);
            layoutTopic.addView(button);
            setupTopicButtonWithTopic(button, topic);
        }
    }

    /**
     * Looks up the product's billing details and hands them to consumer on the main thread,
     * logging any error; this also overwrites disposable.
     */
    private void log(@NotNull final String product, @NotNull final Consumer<Detail> consumer) {
        disposable = billing.getDetail(product, Type.PRODUCT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogError.INSTANCE.log(getClass().getName(), throwable);
                    }
                });
    }

    private void setButtonTopicHour(TopicOfHourButton buttonTopicHour) {
        this.buttonTopicHour = buttonTopicHour;
    }

    /**
     * Picks the topic-of-the-hour layout for hour topics and the plain topic layout for all
     * others.
     */
    private int getLayout(boolean hour) {
        return hour ? R.layout.button_topic_hour : R.layout.button_topic;
    }
}
