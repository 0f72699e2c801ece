package app.community.proxy;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.context.AppContextHolder;

import org.json.JSONObject;

/**
 * Community behaviours switched off by remote config: the door "community_block" holds one flag
 * per behaviour key ("forum_like", "feeds_like", "focus"). Without that door nothing is blocked.
 */
public class CommunityBlockConfig {

    private static final String DOOR_KEY = "community_block";

    public static boolean isBlocked(String key) {
        JSONObject config = DoorHelper.getConfig(AppContextHolder.getContext(), DOOR_KEY);
        return config != null && config.optBoolean(key, false);
    }
}
