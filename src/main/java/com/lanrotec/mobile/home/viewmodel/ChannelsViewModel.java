/*
 * Holds channel state for the screens in LiveData and passes each request to a ChannelRepository
 * built from a RemoteChannelsDataSource and a ChannelDataRepository. Each request gets an
 * anonymous Callback. Its onSuccess posts to the matching LiveData, and the shared onError posts
 * to the single error LiveData. Loading channels also refreshes the messenger's channel list.
 * Joining a room chains a password check into a channel subscription. onCleared clears the
 * repository.
 */
package com.lanrotec.mobile.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanrotec.mobile.chatroom.bean.PBRoleQuery;
import com.lanrotec.mobile.commessenger.api.IComMessenger;
import com.lanrotec.mobile.framework.bean.MSLinkB4Room;
import com.lanrotec.mobile.framework.common.ResultCallback;
import com.lanrotec.mobile.framework.config.StatusCodes;
import com.lanrotec.mobile.framework.error.MSThrowable;
import com.lanrotec.mobile.home.api.MSChannelInfo;
import com.lanrotec.mobile.home.bean.PBChannelQeury;
import com.lanrotec.mobile.home.data.ChannelDataRepository;
import com.lanrotec.mobile.home.data.ChannelRepository;
import com.lanrotec.mobile.home.data.RemoteChannelsDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.core.axis.AxisCenter;

/**
 * My channels, joining a channel or a room (with its password), an invite link's room, my role in
 * a channel and channel updates. Failures of every call reach one error LiveData, which the
 * screens read as errorLiveData, error, errors or throwable.
 */
public class ChannelsViewModel extends ViewModel {

    /** A role check's answer with the code of the screen step that asked for it. */
    public static class RoleResult {
        /**
         * Passed through requestRoleCheck unchanged, so an observer can tell which step a role
         * answer belongs to.
         */
        public final int from;
        public final int role;

        RoleResult(int from, int role) {
            this.from = from;
            this.role = role;
        }
    }

    /**
     * One repository per ViewModel instance, released in onCleared.
     */
    private final ChannelRepository repository =
            ChannelRepository.Factory.create(new RemoteChannelsDataSource(), ChannelDataRepository.Factory.create());
    /**
     * Every request's failure lands here through Callback.onError. The four error getters below
     * return this same object.
     */
    private final MutableLiveData<MSThrowable> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<? extends MSChannelInfo>> channelsLiveData = new MutableLiveData<>();
    private final MutableLiveData<MSLinkB4Room> linkRoom = new MutableLiveData<>();
    private final MutableLiveData<RoleResult> roleResult = new MutableLiveData<>();
    private final MutableLiveData<String> invalidLink = new MutableLiveData<>();
    /**
     * Replaced by a new list on each successful load, never mutated, so a list taken earlier from
     * getChannelList keeps its old contents.
     */
    private List<MSChannelInfo> channelList = new ArrayList<>();

    public MutableLiveData<MSThrowable> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<MSThrowable> getError() {
        return errorLiveData;
    }

    public MutableLiveData<MSThrowable> getErrors() {
        return errorLiveData;
    }

    public MutableLiveData<MSThrowable> getThrowable() {
        return errorLiveData;
    }

    public MutableLiveData<List<? extends MSChannelInfo>> getChannels() {
        return channelsLiveData;
    }

    public MutableLiveData<MSLinkB4Room> getLinkRoom() {
        return linkRoom;
    }

    /** A link whose room the server refuses (invalid, expired, or its room gone). */
    public MutableLiveData<String> getInvalidLink() {
        return invalidLink;
    }

    public MutableLiveData<RoleResult> getRoleResult() {
        return roleResult;
    }

    public List<MSChannelInfo> getChannelList() {
        return channelList;
    }

    public boolean isCurrentChannel(String channelId) {
        IComMessenger messenger = AxisCenter.Companion.getService(IComMessenger.class);
        // Returns false when no messenger service is registered. channelId must be non-null, or
        // equals throws NullPointerException.
        return messenger != null && channelId.equals(messenger.getCurChannelId());
    }

    /** Loads my channels; the list goes to the messenger's channel list as well. */
    public void loadChannels() {
        repository.loadChannelList(new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is cast to the channel-list response and copied into a fresh
                // ArrayList. Data of any other type throws ClassCastException.
                channelList = new ArrayList<>(((PBChannelQeury.ChannelList.Resp) data).getChannels());
                IComMessenger messenger = AxisCenter.Companion.getService(IComMessenger.class);
                if (messenger != null) {
                    // Every loaded id is removed from the messenger before the single add of the
                    // whole list, so the add does not land on top of entries for the same ids.
                    for (MSChannelInfo channel : channelList) {
                        messenger.removeFromChannelList(channel.channelId);
                    }
                    messenger.addToChannelList(channelList);
                }
                // LiveData.setValue throws off the main thread, so this relies on the repository
                // calling back on it.
                channelsLiveData.setValue(channelList);
            }
        });
    }

    /**
     * Channel links and invite links take the same path through requestLinkRoom.
     */
    public void setChannelLink(String link) {
        requestLinkRoom(link);
    }

    public void setInviteLink(String link) {
        requestLinkRoom(link);
    }

    public void requestLinkRoom(final String link) {
        repository.joinByLink(link, new Callback() {
            @Override
            public void onSuccess(Object data) {
                linkRoom.setValue((MSLinkB4Room) data);
            }

            @Override
            public void onError(int code, MSThrowable throwable) {
                // The error LiveData is set first, so observers see the failure even when the link
                // is also reported invalid below.
                super.onError(code, throwable);
                // Only these four status codes mark the link invalid. Any other code reaches the
                // error LiveData alone.
                if (code == StatusCodes.invalidLinkCode || code == StatusCodes.linkOutdatedCode
                        || code == StatusCodes.roomNotExistCode || code == StatusCodes.roomDeletedCode) {
                    invalidLink.setValue(link);
                }
            }
        });
    }

    public void requestRoleCheck(String channelId, final int from) {
        repository.refreshChannel(channelId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Example: requestRoleCheck(id, 3) answered with role 2 posts RoleResult(from = 3,
                // role = 2). Data that is not a PBRoleQuery.Resp throws ClassCastException.
                roleResult.setValue(new RoleResult(from, ((PBRoleQuery.Resp) data).getRole()));
            }
        });
    }

    public void updateChannel(String name, String photoURL, String channelId) {
        // Success posts nothing. Only a failure shows, through the error LiveData.
        repository.updateChannelInfo(name, photoURL, channelId, new Callback() {
            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    /** Joins a channel, unless I am in it already. */
    public void joinChannel(boolean inChannel, String channelId, final ResultCallback callback) {
        // When already a member, the callback succeeds at once with the channel id itself and no
        // request is made. Otherwise it gets the repository's subscription data.
        if (inChannel) {
            callback.onSuccess(channelId);
            return;
        }
        // Subscribes to this single channel. On failure only the error LiveData is set, and the
        // caller's callback is not called.
        repository.subscribeChannels(Collections.singletonList(channelId), new Callback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }
        });
    }

    /** Checks the room's password, then joins its channel. */
    public void joinRoomWithPassword(final boolean inChannel, final String channelId, String roomId, int roomType,
                                     String password, final ResultCallback callback) {
        // The room and password check must succeed before the channel join starts. If it fails, no
        // join is tried and the caller's callback is not called.
        repository.joinRoom(channelId, roomId, roomType, password, new Callback() {
            @Override
            public void onSuccess(Object data) {
                joinChannel(inChannel, channelId, callback);
            }
        });
    }

    /**
     * Overloads forwarding to joinChannel, or to joinRoomWithPassword when a room id, type and
     * password are passed.
     */
    public void join(boolean inChannel, String channelId, ResultCallback callback) {
        joinChannel(inChannel, channelId, callback);
    }

    public void join(boolean inChannel, String channelId, String roomId, int roomType, String password,
                     ResultCallback callback) {
        joinRoomWithPassword(inChannel, channelId, roomId, roomType, password, callback);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        repository.clear();
    }

    /** Failures go to the error LiveData. */
    private abstract class Callback implements ResultCallback {
        @Override
        public void onError(int code, MSThrowable throwable) {
            // A null throwable is replaced by an MSThrowable built from the code, so observers
            // always receive a non-null value.
            errorLiveData.setValue(throwable != null ? throwable : new MSThrowable(code));
        }
    }
}
