package com.weldemex.kuozhi.v3;

import android.app.Application;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.weldemex.kuozhi.ESEventBusIndex;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.examLibrary.Category;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.listener.MessageListener;
import com.weldemex.kuozhi.v3.model.bal.User;
import com.weldemex.kuozhi.v3.model.sys.MessageType;
import com.weldemex.kuozhi.v3.model.sys.WidgetMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: the school it talks to, the logged-in user, and the app-wide state and
 * messages the screens share.
 */
public class WeldemexApp extends Application {

    public static WeldemexApp app;

    /**
     * The school's address, without a trailing "/" (a setting: R.string.host).
     */
    public String host;
    /**
     * The school's web root, ending with "/".
     */
    public String schoolHost;
    /**
     * The school's domain, the key of the XXTEA password encoding.
     */
    public String domain;
    public String token;
    public User loginUser;
    public CoreEngine mEngine;
    public MMKV kv;
    public AppConfig config = new AppConfig();
    public List<Category.SubCategory> categoryList = new ArrayList<>();
    public int examCategoryId;

    private final List<MessageListener> mListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        EventBus.builder().addIndex(new ESEventBusIndex()).installDefaultEventBus();
        host = getString(R.string.host);
        schoolHost = host + "/";
        domain = getString(R.string.school_domain);
        mEngine = CoreEngine.create(this);
        MMKV.initialize(this);
        kv = MMKV.defaultMMKV();
        examCategoryId = kv.decodeInt("examCategoryId");
    }

    public static File getWorkSpace() {
        return app.getExternalFilesDir(null);
    }

    /**
     * The name of a sub-category of the current category list, or "" when it is not there.
     */
    public String getExamCategoryName(String categoryId) {
        for (Category.SubCategory category : categoryList) {
            if (category.id != null && category.id.equals(categoryId)) {
                return category.name;
            }
        }
        return "";
    }

    public void registerMsgListener(MessageListener listener) {
        mListeners.add(listener);
    }

    public void unregisterMsgListener(MessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Hands a named message to every registered listener that takes its type.
     */
    public void sendMessage(String type, Bundle data) {
        for (MessageListener listener : new ArrayList<>(mListeners)) {
            MessageType[] types = listener.getMsgTypes();
            if (types == null) {
                continue;
            }
            for (MessageType messageType : types) {
                if (type.equals(messageType.type)) {
                    listener.invoke(new WidgetMessage(messageType, data));
                    break;
                }
            }
        }
    }

    /**
     * Hands a coded message to the live instances of one screen class.
     */
    public void sendMsgToTarget(int code, Bundle data, Class<?> target) {
        for (MessageListener listener : new ArrayList<>(mListeners)) {
            if (listener.getClass() == target) {
                listener.invoke(new WidgetMessage(new MessageType(code), data));
            }
        }
    }

    /**
     * The app's options.
     */
    public static class AppConfig {
        /**
         * 0: downloads and plays need Wi-Fi or a prompt; 1: allowed on a mobile network.
         */
        public int offlineType;
    }
}
