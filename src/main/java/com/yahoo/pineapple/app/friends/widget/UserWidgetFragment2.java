/*
 * Fragment that shows room participants in a pager. The builder writes userId, roomId and
 * withEmojiChooser into the argument bundle, and onCreate reads them back into fields. In
 * onActivityCreated the injected presenter is attached and loads either one user or a room's
 * requests. It then passes the list back through setItems into the pager adapter. A confirmed
 * single tap on the pager emits a Skip event on the injected event bus. The presenter is detached
 * again in onDestroyView.
 */
package com.yahoo.pineapple.app.friends.widget;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableList;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friend.list.UserWidgetListPresenter;
import com.yahoo.pineapple.app.pager.SectionPagerAdapter;
import com.yahoo.pineapple.app.roomwidget.view.UserWidgetView;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.binding.UserWidgetListBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;

@FragmentWithArgs
public class UserWidgetFragment2 extends InjectedFragment implements UserWidgetView {
    /**
     * Sets only roomId, so userId stays null and onActivityCreated takes the loadRequestsFor
     * branch.
     */
    public static UserWidgetFragment2 newInstance(String roomId) {
        return new UserWidgetFragmentBuilder2()
                .roomId(roomId)
                .build();
    }

    /**
     * Sets userId, so onActivityCreated loads that user and roomId is left null.
     */
    public static UserWidgetFragment2 newInstance(String userId, boolean withEmojiChooser) {
        return new UserWidgetFragmentBuilder2()
                .userId(userId)
                .withEmojiChooser(withEmojiChooser)
                .build();
    }

    /**
     * Set by UserWidgetFragmentMembersInjector2.injectFields. It is package-private so that
     * injector can write it directly.
     */
    UserWidgetListPresenter presenter;

    SafeSubject<Event> eventBus;

    @Arg(required = false)
    String userId;

    @Arg(required = false)
    String roomId;

    /**
     * Stays false when the argument bundle has no withEmojiChooser key.
     */
    @Arg(required = false)
    boolean withEmojiChooser = false;

    private SectionPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserWidgetListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_widget_list, container, false);

        // onSingleTapConfirmed fires only once the detector rules out a double tap, so a double
        // tap emits no Skip.
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                eventBus.emit(new Event.Skip());
                return true;
            }
        });

        binding.pager.setOnTouchListener(GestureTouchListener.create(gestureDetector));
        // setItems writes into this adapter, so the presenter must not call setItems before
        // onCreateView has run.
        adapter = new SectionPagerAdapter(getChildFragmentManager(), withEmojiChooser);
        binding.pager.setAdapter(adapter);

        return binding.getRoot();
    }

    @Override
    protected void inject(AppComponent3 component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @Arg fields from the arguments, which onActivityCreated reads afterwards.
        FragmentArgs.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter.attach(this);
        // userId wins when both ids are set; when neither is set, loadRequestsFor receives a null
        // roomId.
        if (userId != null) {
            presenter.loadUser(userId);
        } else {
            presenter.loadRequestsFor(roomId);
        }
    }

    @Override
    public void setItems(ImmutableList<RoomParticipant> items) {
        adapter.setItems(items);
    }

    @Override
    public void onDestroyView() {
        // Detaches while the view still exists, so later presenter results do not reach a
        // torn-down view.
        presenter.detach();
        super.onDestroyView();
    }

}
