package com.lanrotec.mobile.home.fragments;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanrotec.mobile.commessenger.api.IComMessenger;
import com.lanrotec.mobile.commessenger.api.event.SingleChannelRemindStatusUpdateEvent;
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent;
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent;
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent;
import com.lanrotec.mobile.framework.base.WrapContentLinearLayoutManager;
import com.lanrotec.mobile.framework.bean.MSLinkB4Room;
import com.lanrotec.mobile.framework.bean.ShareDataBean;
import com.lanrotec.mobile.framework.error.MSThrowable;
import com.lanrotec.mobile.framework.util.DialogHelper;
import com.lanrotec.mobile.framework.util2.UnreadCountStore;
import com.lanrotec.mobile.framework.widget.snackbar.SnackbarTipPresenter;
import com.lanrotec.mobile.home.R;
import com.lanrotec.mobile.home.api.MSChannelInfo;
import com.lanrotec.mobile.home.api.MSRoomInfo;
import com.lanrotec.mobile.home.api.ReadRoomAllMsgEvent;
import com.lanrotec.mobile.home.api.SwitchToChannelEvent;
import com.lanrotec.mobile.home.bean.PBDownAddCountMsg;
import com.lanrotec.mobile.home.bean.PBDownReadRoomAllMsg;
import com.lanrotec.mobile.home.channel.ChannelBinding;
import com.lanrotec.mobile.home.ui.channel.ChannelListAdapter;
import com.lanrotec.mobile.home.ui.channel.ChannelSettingActivity;
import com.lanrotec.mobile.home.ui.channel.SpaceItemDecoration;
import com.lanrotec.mobile.home.ui.room.CreateRoomActivity;
import com.lanrotec.mobile.home.ui.room.adapter.RoomsViewPagerAdapter;
import com.lanrotec.mobile.home.viewmodel.ChannelsDownMsgViewModel;
import com.lanrotec.mobile.home.viewmodel.ChannelsViewModel;
import com.lanrotec.mobile.home.viewmodel.EnvViewModel;
import com.lanrotec.mobile.home.viewmodel.HomeViewModel;
import com.lanrotec.mobile.home.viewmodel.PersonalViewModel;
import com.lanrotec.mobile.home.viewmodel.RoomsViewModel;
import com.lanrotec.mobile.home.widget.SwipeControllableViewPager;
import com.lanrotec.mobile.widget.CommonPopupDialog;
import com.lanrotec.mobile.widget.PopupItem;
import com.yy.mobile.framework.platform.dialog.LoadingDialog;
import com.yy.mobile.framework.widget.snackbar.TSnackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.athena.annotation.MethodMarker;
import tv.athena.auth.api.AuthStore;
import tv.athena.klog.api.KLog;

/**
 * The Channels tab: my channels in a column beside a pager of each channel's rooms. It loads the
 * channels (ChannelsViewModel; HomeFragmentChannelsObserver applies each list), joins their
 * broadcast groups, follows the channel and room pushes (ChannelsDownMsgViewModel), keeps unread
 * counts and reminds, resolves invite links for its activity (HomeFragmentCallback), and offers the
 * channel menu (create room, channel settings) and the room settings.
 */
public class HomeFragment extends HomeBaseFragment {
    public static final String TAG = "HomeFragment";

    /** Asked when a channel list arrives without an invite link to handle. */
    public interface RoomsListener {
        void onInviteLinkMissing();
    }

    private HomeFragmentCallback callback;
    private ChannelListAdapter channelAdapter;
    private RoomsViewPagerAdapter roomsAdapter;
    private ChannelsViewModel channelsViewModel;
    private HomeViewModel homeViewModel;
    private PersonalViewModel personalViewModel;
    private EnvViewModel envViewModel;
    private LoadingDialog loadingDialog;
    private SnackbarTipPresenter snackBar;
    private RecyclerView channelsRv;
    private SwipeControllableViewPager roomsViewPager;
    private View indicator;
    private boolean errorHandled;
    private boolean loadingShown;
    private int notifyCount;
    private float scrollOffset;
    private final Set<Long> ugids = new HashSet<>();
    private ChannelsDownMsgViewModel downMsgViewModel;
    // Counts and reads change the counts whether home is started or not, each as it comes.
    private final Observer<PBDownAddCountMsg> addCountObserver = this::onAddCount;
    private final Observer<PBDownReadRoomAllMsg> readRoomAllObserver = msg -> {
        if (msg != null) countRoomUnread(msg.getChannelId(), msg.getRoomId(), null);
    };

    public static HomeFragment newInstance(HomeFragmentCallback callback) {
        HomeFragment fragment = new HomeFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setPosition(R.color.background);
        return inflater.inflate(R.layout.home_fragment_layout, container, false);
    }

    @Override
    public void initData() {
        channelsRv = (RecyclerView) findView(R.id.channels_rv);
        roomsViewPager = (SwipeControllableViewPager) findView(R.id.rooms_viewpager);
        indicator = findView(R.id.indicator);
        snackBar = new SnackbarTipPresenter(requireActivity(), (CoordinatorLayout) findView(R.id.snackbar_view));
        loadingDialog = HomeFragmentLoadingDialog.INSTANCE.invoke();
        channelAdapter = new ChannelListAdapter(this, getInitialPosition());
        roomsAdapter = new RoomsViewPagerAdapter(this);
        channelsRv.setLayoutManager(new WrapContentLinearLayoutManager(requireContext()));
        channelsRv.addItemDecoration(new SpaceItemDecoration(HomeFragmentSingleChannelMarginTop.INSTANCE.invoke()));
        channelsRv.setAdapter(channelAdapter);
        roomsViewPager.setAdapter(roomsAdapter);
        roomsViewPager.setOffscreenPageLimit(10);
    }

    @Override
    public void initListener() {
        channelsViewModel = ViewModelProviders.of(this).get(ChannelsViewModel.class);
        homeViewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel.class);
        personalViewModel = ViewModelProviders.of(this).get(PersonalViewModel.class);
        envViewModel = ViewModelProviders.of(this).get(EnvViewModel.class);
        downMsgViewModel = ViewModelProviders.of(this).get(ChannelsDownMsgViewModel.class);

        channelsViewModel.getChannels().observe(this, new HomeFragmentChannelsObserver(channelsViewModel, this));
        channelsViewModel.getErrors().observe(this, this::onChannelError);
        channelsViewModel.getInvalidLink().observe(this, link -> {
            if (link != null) callback.showInvalidLink(link);
        });
        channelsViewModel.getLinkRoom().observe(this, this::onLinkRoom);
        // channelAdded carries an updated channel, channelUpdated a created one.
        downMsgViewModel.getChannelAdded().observe(this, this::onChannelChanged);
        downMsgViewModel.getChannelUpdated().observe(this, channel -> channelsViewModel.loadChannels());
        downMsgViewModel.getChannelRemoved().observe(this, channel -> channelsViewModel.loadChannels());
        downMsgViewModel.getAddCount().observeForever(addCountObserver);
        // A room read on my other phone; a member leaving or removed (my own channel is gone); my other phone leaving or joining.
        downMsgViewModel.getReadRoomAll().observeForever(readRoomAllObserver);
        downMsgViewModel.getQuitChannel().observe(this, msg -> {
            if (msg != null && msg.getUid() != null && msg.getUid() == AuthStore.INSTANCE.getUserId()) channelsViewModel.loadChannels();
        });
        downMsgViewModel.getQuitChannelUpdate().observe(this, msg -> channelsViewModel.loadChannels());
        downMsgViewModel.getSubChannelUpdate().observe(this, msg -> channelsViewModel.loadChannels());
        personalViewModel.getRemindsLiveData().observe(this, reminds -> channelAdapter.notifyDataSetChanged());
    }

    @Override
    public void onDestroyView() {
        downMsgViewModel.getAddCount().removeObserver(addCountObserver);
        downMsgViewModel.getReadRoomAll().removeObserver(readRoomAllObserver);
        super.onDestroyView();
    }

    @Override
    public void initObserver() {
        loadingDialog.show(this);
        loadingShown = true;
        channelsViewModel.loadChannels();
    }

    private void onChannelError(MSThrowable error) {
        if (error == null) return;
        errorHandled = true;
        if (loadingShown) {
            loadingDialog.hide();
            loadingShown = false;
        }
        KLog.INSTANCE.info(TAG, "channelsViewModel error code: " + error.getCode());
        snackBar.showTip(5, TSnackbar.FROM_BOTTOM_TO_TOP, getString(R.string.home_error_code, error.getCode()));
    }

    private void onLinkRoom(MSLinkB4Room room) {
        if (room == null) return;
        IComMessenger messenger = HomeFragmentComMessenger.INSTANCE.invoke();
        boolean hasRole = messenger != null && messenger.isOwnOrAdmin(room.getChannelId());
        callback.showInviteDialog(isChannelSubscribed(room.getChannelId()), hasRole, room);
    }

    private void onChannelChanged(MSChannelInfo channel) {
        int pos = channel == null ? -1 : channelAdapter.indexOfChannel(channel.channelId);
        if (pos == -1) return;
        MSChannelInfo old = channelAdapter.getChannelList().get(pos);
        old.channelName = channel.channelName;
        old.photoURL = channel.photoURL;
        channelAdapter.notifyItemChanged(pos);
    }

    private void onAddCount(PBDownAddCountMsg msg) {
        IComMessenger messenger = HomeFragmentComMessenger.INSTANCE.invoke();
        if (msg == null || msg.getFromUid() == AuthStore.INSTANCE.getUserId()
                || (messenger != null && msg.getRoomId().equals(messenger.getCurRoomId()))) return;
        countRoomUnread(msg.getChannelId(), msg.getRoomId(), msg.getAddCount());
    }

    /** Adds to a room's unread count, or drops the count of a room read (added null). */
    private void countRoomUnread(String channelId, String roomId, @Nullable Integer added) {
        HashMap<String, Integer> rooms = channelAdapter.getUnreadCounts().get(channelId);
        if (rooms == null) {
            rooms = new HashMap<>();
            channelAdapter.getUnreadCounts().put(channelId, rooms);
        }
        Integer count = rooms.get(roomId);
        if (added == null) {
            rooms.remove(roomId);
        } else {
            rooms.put(roomId, (count == null ? 0 : count) + added);
        }
        updateChannelUnreadMsgCount(channelId, "", channelAdapter.unreadOf(channelId), null, false);
    }

    // --- what HomeActivity and HomeFragmentChannelsObserver ask

    public ChannelsViewModel getChannelsViewModel() {
        return channelsViewModel;
    }

    public ChannelListAdapter getChannelAdapter() {
        return channelAdapter;
    }

    public RoomsViewPagerAdapter getRoomsAdapter() {
        return roomsAdapter;
    }

    public HomeViewModel getHomeViewModel() {
        return homeViewModel;
    }

    public boolean isErrorHandled() {
        return errorHandled;
    }

    public void setErrorHandled(boolean errorHandled) {
        this.errorHandled = errorHandled;
    }

    public boolean isLoadingShown() {
        return loadingShown;
    }

    public void setLoadingShownFor(boolean shown) {
        loadingShown = shown;
    }

    public LoadingDialog getLoadingDialogFor() {
        return loadingDialog;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    @Override
    public void setNotifyCount(int count) {
        notifyCount = count;
    }

    /** The channel selected when home was last left (preferences "lastChannel"/"position"). */
    public int getInitialPosition() {
        return HomeFragmentPreferences.INSTANCE.invoke().getPreferences().getInt("position", 0);
    }

    public void scrollToChannelFor(int position, boolean isVertical) {
        int index = channelAdapter.validPosition(isVertical ? position - 1 : position);
        channelsRv.scrollToPosition(index);
        updateValue(index);
    }

    /** Joins the broadcast groups of channels not joined yet. */
    public void updateChannelUgidsFor(List<MSChannelInfo> channels) {
        List<Long> added = new ArrayList<>();
        for (MSChannelInfo channel : channels) {
            if (ugids.add(channel.ugid)) added.add(channel.ugid);
        }
        if (!added.isEmpty()) envViewModel.subscribeUgids(added);
        List<String> ids = new ArrayList<>();
        for (MSChannelInfo channel : channels) ids.add(channel.channelId);
        personalViewModel.queryReminds(2, ids);
        personalViewModel.queryReminds(1, null);
    }

    public RoomsListener getRoomsListener() {
        return callback == null ? null : () -> callback.handleClipboardLink();
    }

    /** The link the activity was started with (a deep link or a shared invite). */
    public void handlePendingLinkFor() {
        String link = homeViewModel.getInviteLink();
        homeViewModel.setInviteLink(null);
        if (link != null && callback != null) callback.updateChannel(link, "otherLaunch");
    }

    public void markOwnerChannelsFor(List<MSChannelInfo> channels) {
        IComMessenger messenger = HomeFragmentComMessenger.INSTANCE.invoke();
        if (messenger == null) return;
        for (MSChannelInfo channel : channels) {
            if (channel.owner == AuthStore.INSTANCE.getUserId() && !messenger.getOwnerChannelList().contains(channel.channelId)) {
                messenger.addToOwnerChannelList(channel.channelId);
            }
        }
    }

    /**
     * A scheme action (from a notification) opens its channel and, when it names one, its room, as
     * the channel's rooms list it, once they have arrived. It is handled once.
     */
    public void processSchemeAction(String action) {
        if (action == null || homeViewModel.getChannelId() == null) return;
        homeViewModel.setSchemeAction(null);
        int pos = channelAdapter.indexOfChannel(homeViewModel.getChannelId());
        if (pos != -1) scrollToChannelFor(pos, false);
        String roomId = homeViewModel.getRoomId();
        if (roomId == null) return;
        LiveData<List<MSRoomInfo>> rooms = ViewModelProviders.of(this).get(homeViewModel.getChannelId(), RoomsViewModel.class).getRoomsLiveData();
        rooms.observe(this, new Observer<List<MSRoomInfo>>() {
            @Override
            public void onChanged(@Nullable List<MSRoomInfo> list) {
                for (MSRoomInfo room : list == null ? new ArrayList<MSRoomInfo>() : list) {
                    if (roomId.equals(room.roomId)) {
                        rooms.removeObserver(this);
                        roomsAdapter.open(room);
                        return;
                    }
                }
            }
        });
    }

    public void processSchemeFlutterFor(String moduleName) {
        if (moduleName != null) homeViewModel.pushModuleName(moduleName);
    }

    // --- HomeBaseFragment

    @Override
    public void updateRoomInfo(@NonNull MSRoomInfo roomInfo) {
        ARouter.getInstance().build("/home/roomsetting").withParcelable("room_info", roomInfo)
                .navigation(getActivity(), 108);
    }

    @Override
    public void updateChannelUnreadMsgCount(@NonNull String channelId, @NonNull String channelName, @Nullable Integer unreadCount,
                                            @Nullable Integer mentionCount, boolean hasMention) {
        int pos = channelAdapter.indexOfChannel(channelId);
        if (pos != -1) channelAdapter.notifyItemChanged(pos);
        int total = 0;
        for (String id : channelAdapter.getUnreadCounts().keySet()) total += channelAdapter.unreadOf(id);
        UnreadCountStore.getInstance().getUnreadCountData().setValue(total);
    }

    @Nullable
    @Override
    public ShareDataBean getShareData() {
        return null;
    }

    /** A room type's title row was clicked: create a room of that type in the channel. */
    @Override
    public void updateRoomItem(@NonNull MSRoomInfo roomInfo, int position) {
        openCreateRoom(roomInfo.channelId, roomInfo.type);
    }

    @Override
    public void setOnlineCount(int position) {
        RecyclerView.ViewHolder holder = channelsRv.findViewHolderForAdapterPosition(position);
        scrollOffset = holder != null ? holder.itemView.getTop() : 0f;
    }

    /** Selects a channel: its row, its rooms page, its ban state, and remembers it. */
    @Override
    public void updateValue(int position) {
        int index = channelAdapter.validPosition(position);
        channelAdapter.selectItemAndNotify(index, true);
        roomsViewPager.setCurrentItem(index, false);
        String channelId = channelAdapter.getChannelIdAt(index);
        if (!channelId.isEmpty() && !personalViewModel.isChannelBanned(channelId)) {
            personalViewModel.updateBannedState(channelId);
        }
    }

    @Override
    public boolean isChannelSubscribed(@NonNull String msgChannelId) {
        return channelAdapter.indexOfChannel(msgChannelId) != -1;
    }

    @Nullable
    @Override
    public MSChannelInfo getCurrentChannel() {
        return channelAdapter.getSelectedChannel();
    }

    @Override
    public boolean isCurrentChannel(@NonNull String msgChannelId) {
        return channelsViewModel.isCurrentChannel(msgChannelId);
    }

    /** A channel was long-clicked: its menu (the owner's has the channel settings). */
    @Override
    public void setChannelName(@NonNull String channelId) {
        int pos = channelAdapter.indexOfChannel(channelId);
        if (pos == -1) return;
        MSChannelInfo channel = channelAdapter.getChannelList().get(pos);
        List<PopupItem> items = new ArrayList<>();
        PopupItem.OnActionListener createRoom = () -> openCreateRoom(channelId, 1);
        if (channel.owner == AuthStore.INSTANCE.getUserId()) {
            PopupItem.OnActionListener settings = () -> startActivity(new Intent(getContext(), ChannelSettingActivity.class)
                    .putExtra("channelId", channelId).putExtra("channelName", channel.channelName)
                    .putExtra("channelCover", channel.photoURL));
            DialogHelper.Companion.appendChannelMenuItems(items, createRoom, settings, new HomeFragmentNotificationSettingListener(), new HomeFragmentDeleteChannelListener());
        } else {
            DialogHelper.Companion.appendCreateRoomLeaveItems(items, createRoom, new HomeFragmentNotificationSettingListener(), new HomeFragmentLeaveChannelListener());
        }
        CommonPopupDialog dialog = new CommonPopupDialog(requireContext(), null, items, null, com.fentezo.hagotv.framework.R.color.white_0_4);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void setPanelAlpha(float alpha) {
        float top = alpha + HomeFragmentSingleChannelPaddingTop.INSTANCE.invoke();
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "translationY", scrollOffset, top);
        animator.setInterpolator(new OvershootInterpolator(0.8f));
        animator.setDuration(300L);
        scrollOffset = top;
        animator.start();
    }

    private void openCreateRoom(String channelId, int roomType) {
        startActivity(new Intent(getContext(), CreateRoomActivity.class)
                .putExtra("channelId", channelId).putExtra("roomType", roomType).putExtra("from", 1));
    }

    // --- events (HomeFragment$$SlyBinder)

    @MethodMarker
    public void onViolateFreezeRoomEvent(ViolateFreezeRoomEvent event) {
        if (!callback.handleVoiceLink(event.getRoomId(), event.getPopupMsg(), true)) {
            DialogHelper.Companion.showNotice(getChildFragmentManager(), event.getPopupMsg(), HomeFragmentViolateFreezeRoomAction.INSTANCE);
        }
    }

    @MethodMarker
    public void onSingleChannelRemindStatusUpdate(SingleChannelRemindStatusUpdateEvent event) {
        UnreadCountStore.getInstance().putChannelCount(event.getChannelId(), event.getStatus());
        channelAdapter.notifyDataSetChanged();
    }

    @MethodMarker
    public void onViolateFreezeChannelEvent(ViolateFreezeChannelEvent event) {
        if (!callback.handleVoiceLink(event.getChannelId(), event.getPopupMsg(), true)) {
            DialogHelper.Companion.showNotice(getChildFragmentManager(), event.getPopupMsg(), HomeFragmentViolateFreezeChannelAction.INSTANCE);
        }
        channelsViewModel.loadChannels();
    }

    @MethodMarker
    public void onSwitchToChannelEvent(SwitchToChannelEvent event) {
        int pos = channelAdapter.indexOfChannel(event.getChannelId());
        if (pos != -1 && pos != channelAdapter.getSelectedPosition()) scrollToChannelFor(pos, false);
    }

    @MethodMarker
    public void onReadRoomAllMsgEvent(ReadRoomAllMsgEvent event) {
        countRoomUnread(event.getChannelId(), event.getRoomId(), null);
    }

    /** A channel was joined (invite card, join by link): the list is loaded again. */
    @MethodMarker
    public void onGuideCreateChannelClick(ChannelBinding event) {
        channelsViewModel.loadChannels();
    }

    @MethodMarker
    public void onViolateWarnChannelAvatar(ViolateWarnChannelAvatarEvent event) {
        int pos = channelAdapter.indexOfChannel(event.getChannelId());
        if (pos == -1) return;
        channelAdapter.getChannelList().get(pos).photoURL = event.getDelUrl();
        channelAdapter.notifyItemChanged(pos);
        DialogHelper.Companion.showNotice(getChildFragmentManager(), event.getMsg(), HomeFragmentViolateWarnChannelAvatarAction.INSTANCE);
    }
}
