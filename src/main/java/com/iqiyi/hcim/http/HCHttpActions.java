/*
 * Wraps the IM SDK's plain HTTP calls, each of which blocks until its answer returns. sendMessage
 * and pullHistoryCommand build a parameter bundle with the stored auth token, call the command
 * service and read the reply through HttpResult. The pingback and log calls post raw JSON text and
 * report only whether an answer came. getStandardTime reads the server clock, and verifyIp parses
 * the answer's data into a VerifiedHost.
 */
package com.iqiyi.hcim.http;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.core.im.SendCode;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.KickoffCommand;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.entity.VerifiedHost;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.SendException;
import com.iqiyi.hcim.utils.http.HttpUtils;
import com.iqiyi.hcim.utils.json.HCJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IM SDK's HTTP calls beside the history and command services: the HTTP fallback for sending,
 * pulling missed commands, the server clock, pingbacks, log upload and address verification.
 */
public class HCHttpActions {

    /**
     * Sends a message over HTTP when the socket did not answer. A response without a code is a bad
     * response; a code other than "A00000" means the server refused the parameters.
     */
    public static SendCode sendMessage(BaseMessage message) throws SendException {
        Context context = HCSDK.INSTANCE.getSDKContext();
        Bundle params = new Bundle();
        params.putString("atoken", HCPrefUtils.getAuthToken(context));
        params.putString("from", message.getFrom());
        // Group messages go to the group id and are marked "group"; all others go to the recipient
        // and are marked "private".
        params.putString("to", message.isFromGroup() ? message.getGroupId() : message.getTo());
        params.putString("chattype", message.isFromGroup() ? "group" : "private");
        params.putString("msgid", message.getMessageId());
        params.putString("content", message.getBody());
        JSONObject response = HttpUtils.performPostRequest(CommandServiceApi.BASE_URL + "send.action", params);
        // A reply without a "code" field counts as no answer at all.
        if (!response.has("code")) {
            // Detail and message are set every time, because the constant is shared and would
            // otherwise still carry text from an earlier send.
            throw new SendException(SendCode.BAD_RESPONSE_CODE.setDetailCode(-1).setMessage("no answer"));
        }
        HttpResult result = HttpResult.fill(response);
        if (result.isSuccess()) {
            // Clearing the detail and message resets whatever an earlier send left on this shared
            // constant.
            return SendCode.HTTP_SUCCESSFUL.setDetailCode(-1).setMessage(null);
        }
        // For server code X and text Y the message reads "X Y".
        return SendCode.BAD_PARAMS.setDetailCode(-1).setMessage(result.getCode() + " " + result.getMsg());
    }

    /**
     * Commands sent to this user since the given command time (-1 for all that are kept), in the
     * form {"type": n, "cmdId": "...", "content": "<json>"}: type 2 revokes, 3 kicks off.
     * Returns null when the call fails.
     */
    public static List<BaseCommand> pullHistoryCommand(Context context, long since) {
        Bundle params = new Bundle();
        params.putString("atoken", HCPrefUtils.getAuthToken(context));
        params.putString("uid", HCPrefUtils.getUid(context));
        // since is sent as decimal text, so -1 goes out as "-1".
        params.putString("since", String.valueOf(since));
        HttpResult result = HttpResult.fill(HttpUtils.performGetRequest(CommandServiceApi.BASE_URL + "command/pull", params));
        if (!result.isSuccess()) {
            return null;
        }
        List<BaseCommand> commands = new ArrayList<>();
        try {
            // The data field must be a JSON array of command objects.
            JSONArray array = new JSONArray(result.getData());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String content = item.optString("content");
                BaseCommand command = null;
                // content is the command's own JSON held as a string, so it is parsed separately
                // from the item.
                JSONObject body = (JSONObject) HCJsonUtils.parseJson(content);
                // Type 2 becomes a revoke and type 3 a kickoff, but only when content parsed to an
                // object.
                if (body != null && item.optInt("type") == 2) {
                    command = RevokeCommand.fill(body);
                } else if (body != null && item.optInt("type") == 3) {
                    command = KickoffCommand.fill(body);
                }
                // Unknown types, content that is not JSON and a fill that gave null all fall back
                // to a plain command holding the raw content string.
                if (command == null) {
                    command = new BaseCommand(content);
                }
                // Every command takes the item's cmdId as its message id, or "" when it is absent.
                command.setMessageId(item.optString("cmdId"));
                commands.add(command);
            }
        } catch (Exception e) {
            // A failure on any item, including content that parses to something other than an
            // object, discards the whole batch.
            return null;
        }
        return commands;
    }

    /**
     * The server's time in ms; 0 when it could not be had.
     */
    public static long getStandardTime() {
        String body = HttpUtils.doGetRequestForString(ApiConst.GET_STANDARD_TIME);
        // A null body gives 0.
        return body == null ? 0 : HCJsonUtils.getStandardTime(body);
    }

    public static boolean uploadPingback(JSONObject pingback) {
        // true means only that some response came back; the server's verdict is not checked.
        return postJson(ApiConst.POST_SEND_IM_PINGBACK, pingback.toString());
    }

    public static boolean uploadPingback(JSONArray pingbacks) {
        return postJson(ApiConst.POST_SEND_IM_PINGBACK, pingbacks.toString());
    }

    /**
     * The same check as a boxed Boolean, which is never null.
     */
    public static Boolean uploadLogInfo(String logLine) {
        return postJson(ApiConst.POST_IM_LOG, logLine);
    }

    /**
     * Asks whether ip is a verified address of host; the answer also lists the host's addresses.
     */
    public static VerifiedHost verifyIp(String host, String ip) throws Exception {
        Bundle params = new Bundle();
        params.putString("host", host);
        params.putString("ip", ip);
        HttpResult result = HttpResult.fill(HttpUtils.performGetRequest(ApiConst.GET_VERIFIED_HOST, params));
        // Throws JSONException when the data is not a JSON object.
        return VerifiedHost.fill(new JSONObject(result.getData()));
    }

    private static boolean postJson(String url, String json) {
        String response = HttpUtils.doPostJsonRequest(url, null, json);
        // A null response is the only failure signal used.
        return response != null;
    }
}
