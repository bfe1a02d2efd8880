/*
 * Sends commands for the app's agent as broadcasts, one static method per command. Each builds an
 * intent with the action agent_cmd_send and a cmd extra naming the command. Except for disconnect,
 * it also adds a content extra holding the payload from the matching AppUtils builder. It then
 * limits delivery to this app's package and sends it. Nothing is returned, so any reply or failure
 * must arrive by some other route.
 */
package com.obnomex.slide.agentapp.command;

import android.content.Context;
import android.content.Intent;

import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;

public class AgentCommands {

    /**
     * Content is set to an empty string, so a receiver reading it gets "". Disconnect below sets
     * no content extra at all, so getStringExtra there yields null.
     */
    public static void reconnect(Context context){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("cmd", "reconnect");
        intent.putExtra("content", "");
        // setPackage limits delivery to receivers registered by this app, so other installed apps
        // do not get the broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void disconnect(Context context){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("cmd", "disconnect");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Unlike most commands here, the token and user id are not parameters but are read from
     * SessionStore at call time. The other arguments pass unchanged to AppUtils.buildMessage.
     */
    public static void sendMessage(Context context, String receipt, String msg, String type, String replyTo, String images, String video, String audio){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        String userId = SessionStore.getInstance(context).getUserId();
        intent.putExtra("content", AppUtils.buildMessage(SessionStore.getInstance(context).getToken(),
                userId,
                receipt,
                msg,
                type,
                replyTo,
                images,
                video,
                audio
        ));
        intent.putExtra("cmd", "message");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Also takes the token from SessionStore at call time; participants and the profile picture
     * arrive as single strings and go to AppUtils.buildCreateGroup without checks.
     */
    public static void createGroup(Context context, String groupName, String participants, String groupDescription, String profilePictureBase64){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content", AppUtils.buildCreateGroup(SessionStore.getInstance(context).getToken(),
                groupName,
                participants,
                groupDescription,
                profilePictureBase64
        ));
        intent.putExtra("cmd", "create_group");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * From here on the caller passes the user token itself. These methods differ only in the
     * builder, its arguments and the cmd value.
     */
    public static void sendFriendRequest(Context context, String userToken, String receiverToken, String message){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildFriendRequest(
                        userToken,
                        receiverToken,
                        message
                )
        );
        intent.putExtra("cmd", "friend_send_request");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendFriendResponse(Context context, String userToken, String senderToken, String requestId, String approve){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildFriendResponse(
                        userToken,
                        senderToken,
                        requestId,
                        approve
                )
        );
        intent.putExtra("cmd", "friend_send_response");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Only broadcasts the get_group_info command; any group data must come back through another
     * path, since nothing is returned here.
     */
    public static void getGroupInfo(Context context, String userToken, String groupToken){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildGroupInfo(
                        userToken,
                        groupToken
                )
        );
        intent.putExtra("cmd", "get_group_info");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void quitGroup(Context context, String userToken, String groupToken){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildQuitGroup(
                        userToken,
                        groupToken
                )
        );
        intent.putExtra("cmd", "quit_group");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Same arguments as quitGroup, a user token and a group token, but a different builder and the
     * cmd value delete_group.
     */
    public static void deleteGroup(Context context, String userToken, String groupToken){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildDeleteGroup(
                        userToken,
                        groupToken
                )
        );
        intent.putExtra("cmd", "delete_group");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void editGroup(Context context, String userToken, String groupToken, String groupName, String groupDescription, String groupProfile){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildEditGroup(
                        userToken,
                        groupToken,
                        groupName,
                        groupDescription,
                        groupProfile
                )
        );
        intent.putExtra("cmd", "edit_group");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void removeGroupUser(Context context, String userToken, String groupToken, String removedUserToken){
        Intent intent = new Intent();
        intent.setAction("agent_cmd_send");
        intent.putExtra("content",
                AppUtils.buildRemoveGroupUser(
                        userToken,
                        groupToken,
                        removedUserToken
                )
        );
        intent.putExtra("cmd", "remove_group_user");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
