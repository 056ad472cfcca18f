/*
 * Routes messages by integer id to registered callbacks within the process. Callers register a
 * MessageCallback under an id. Each sendMessage overload wraps its payload in a ByteBuffer and
 * goes through msgCallback, which builds one immutable Message and hands it synchronously to every
 * callback registered for that id. The static map from id to callback list is shared state guarded
 * by LOCK, and all registration and dispatch run under that lock. DisposeManager keeps weak
 * references to callbacks so that a group of them can be unregistered together with clear.
 */
package com.ew.unity.android;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class MessageFlow {

    /**
     * Single monitor for msgMap. Java monitors are reentrant, so a callback that registers or
     * unregisters during dispatch on the same thread does not block.
     */
    private static final Object LOCK = new Object();

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, List<MessageCallback>> msgMap = new HashMap<>();

    /**
     * Delivers on the caller's thread while holding LOCK, so a slow callback blocks all other
     * senders and registrations. Messages for ids with no registered list are dropped without
     * building a Message.
     */
    public static void msgCallback(final int msgId, int state, final ByteBuffer data, byte type) {
        synchronized (LOCK) {
            List<MessageCallback> list = msgMap.get(msgId);
            if (list == null) return;
            Message msg = new Message(msgId, state, data, type);
            // Iterates over a copy, so a callback that unregisters itself or another callback
            // during onReceived does not cause a ConcurrentModificationException on the live list.
            for (MessageCallback callback : new ArrayList<>(list)) {
                callback.onReceived(msg);
            }
        }
    }

    /**
     * Adds the callback at most once per id, since a second register of an equal callback under
     * the same id returns early. The same callback may still be registered under several ids.
     */
    public static void register(int msgId, MessageCallback callback) {
        List<MessageCallback> list;
        synchronized (LOCK) {
            list = msgMap.get(msgId);
            if (list == null) {
                list = new ArrayList<>();
                msgMap.put(msgId, list);
            }

            //  检查是否已经存在
            if (list.contains(callback)) return;

            list.add(callback);
        }
    }

    /**
     * 发送一个无参数消息
     */
    public static void sendMessage(int msgId, int state) {
        msgCallback(msgId, state, null, Message.TYPE_NOTING);
    }

    /**
     * 从所有消息中注销该回调， 也可使用{@link DisposeManager}管理
     * @param callback 回调，
     */
    public static void unregister(MessageCallback callback) {
        // Walks every id and removes the first entry identical (==) to the callback. It then drops
        // ids whose list became empty, so msgCallback no longer finds them.
        synchronized (LOCK) {
            Iterator<Map.Entry<Integer, List<MessageCallback>>> iterator = msgMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<MessageCallback>> item = iterator.next();
                Iterator<MessageCallback> cbIt = item.getValue().iterator();
                while (cbIt.hasNext()) {
                    MessageCallback cb = cbIt.next();
                    if (cb == callback) {
                        cbIt.remove();
                        break;
                    }
                }
                if (item.getValue().size() < 1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 带一个String参数的消息，
     */
    public static void sendMessage(int msgId, int state, @Nullable String data) {
        if (data == null) {
            msgCallback(msgId, state, null, Message.TYPE_STRING);
        } else {
            // Encodes the string as UTF-8. A null string still sends a TYPE_STRING message, but
            // its raw data is null.
            msgCallback(msgId, state, ByteBuffer.wrap(data.getBytes(Charset.forName("UTF-8"))), Message.TYPE_STRING);
        }
    }

    /**
     * 带数组参数的消息
     */
    public static void sendMessage(int msgId, int state, @Nullable byte[] data) {
        if (data == null) {
            msgCallback(msgId, state, null, Message.TYPE_BYTES);
        } else {
            // ByteBuffer.wrap does not copy, and Message keeps the backing array. Receivers
            // therefore see the caller's own array, including any later changes to it.
            msgCallback(msgId, state, ByteBuffer.wrap(data), Message.TYPE_BYTES);
        }
    }

    /**
     * 注销指定消息的所有监听
     */
    public static void unregister(int msgId) {
        synchronized (LOCK) {
            // Drops the whole list, so callbacks for this id receive nothing until they are
            // registered again.
            msgMap.remove(msgId);
        }
    }

    /**
     * 注销指定消息下的指定监听
     */
    public static void unregister(int msgId, MessageCallback callback) {
        synchronized (LOCK) {
            List<MessageCallback> list = msgMap.get(msgId);
            if (list == null) return;
            list.remove(callback);
        }
    }

    public interface MessageCallback {
        void onReceived(@NonNull Message msg);
    }

    /**
     * Immutable snapshot of one dispatch: the id, the state, the payload bytes, and a type tag
     * that tells covertData or covertNativeData how to decode them.
     */
    public static final class Message {

        //  byte 类型 指定
        public static final byte TYPE_STRING = 0x1;
        public static final byte TYPE_BYTES = 0x2;
        public static final byte TYPE_NOTING = 0x3;
        public static final byte TYPE_NATIVE_DATA = 0x4;

        private final byte[] msg;
        private final int msgId;
        private final int state;
        private final byte type;

        /**
         * 如果类型已知，可调用此方法获得消息数据
         */
        @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
        @Nullable
        public <T> T covertData() {
            // The null check runs before the type switch, so any message without data returns null
            // instead of throwing, including a TYPE_NATIVE_DATA message.
            if (msg == null) return null;
            T result;
            // The result is cast unchecked to the caller's T. For example, reading a TYPE_STRING
            // message into a byte[] variable fails with a ClassCastException at the call site, not
            // here.
            switch (type) {
                case TYPE_BYTES:
                    result = (T) msg;
                    break;
                case TYPE_NOTING:
                    result = null;
                    break;
                case TYPE_STRING:
                    result = (T) new String(msg, 0, msg.length, Charset.forName("UTF-8"));
                    break;
                case TYPE_NATIVE_DATA:
                    throw new IllegalArgumentException("please call CovertNativeData");
                default:
                    throw new IllegalStateException("type error.");
            }

            return result;
        }

        /**
         * 转换为NativeData 数据,
         * @param clazz 数据类型，需要注意的是，实现NativeData接口的类以静态内部类为宜，{@link NativeData}
         * @return data 数据
         */
        @SuppressWarnings("unchecked")
        @Nullable
        public <T extends NativeData> T covertNativeData(Class<T> clazz) {
            // Only messages tagged TYPE_NATIVE_DATA are decoded here. For example, a message sent
            // through sendMessage(id, state, "x") carries TYPE_STRING and throws.
            if (this.type != Message.TYPE_NATIVE_DATA) {
                throw new IllegalStateException("type is not NativeData");
            }
            if (getRawData() == null) return null;
            try {
                // Requires clazz to have an accessible no-argument constructor, and reflection
                // failures are rethrown unchecked. The reader is destroyed as soon as reader()
                // returns, so the instance must copy out everything it needs during that call.
                T data = clazz.newInstance();
                NativeDataReader reader = new NativeDataReader(getRawData());
                data.reader(reader);
                reader.destroy();
                return data;
            } catch (IllegalAccessException | InstantiationException e) {
                throw new RuntimeException(e);
            }
        }

        public int getMsgId() {
            return this.msgId;
        }

        /**
         * 获取消息存储的原始数据,可能为null
         */
        @Nullable
        public byte[] getRawData() {
            return this.msg;
        }

        public int getState() {
            return this.state;
        }

        public byte getType() {
            return this.type;
        }

        private Message(int msgId, int state, ByteBuffer msg, byte type) {
            this.msgId = msgId;
            this.state = state;
            // hasArray is true for buffers made by ByteBuffer.wrap, so the backing array is kept
            // as is. Other buffers, such as direct ones, are copied from position to limit into a
            // new array.
            if (msg == null) {
                this.msg = null;
            } else if (msg.hasArray()) {
                this.msg = msg.array();
            } else {
                this.msg = new byte[msg.remaining()];
                msg.get(this.msg);
            }
            this.type = type;
        }

    }

    /**
     * Collects callbacks for bulk unregistration. The references are weak, so the manager does not
     * keep a callback alive.
     */
    public static class DisposeManager {

        private final LinkedList<WeakReference<MessageCallback>> references = new LinkedList<>();

        public synchronized void add(MessageCallback callback) {
            references.add(new WeakReference<>(callback));
        }

        /**
         * 清除并取消由此管理器注册的回调
         */
        public synchronized void clear() {
           // Removes each live callback from every id in MessageFlow and skips callbacks that were
           // already collected. All references are dropped afterwards.
           for (WeakReference<MessageCallback> reference : references) {
               MessageCallback cb = reference.get();
               if (cb == null) continue;

               MessageFlow.unregister(cb);
           }
            references.clear();
        }

        /**
         * 移除并注销回调，当需要立即移除并且不再使用时调用
         *
         * @param callback 回调
         */
        public void dispose(MessageCallback callback) {
            remove(callback, true);
        }

        /**
         * 移除但不注销回调
         * @param callback 回调
         */
        public void remove(MessageCallback callback) {
            remove(callback, false);
        }

        /**
         * One pass removes every matching entry and also prunes references whose callback was
         * collected. MessageFlow.unregister runs once per live match, and only when requested.
         */
        private synchronized void remove(MessageCallback callback, boolean unregister) {
            Iterator<WeakReference<MessageCallback>> iterator = references.iterator();
            while (iterator.hasNext()) {
                WeakReference<MessageCallback> reference = iterator.next();
                MessageCallback cb = reference.get();
                //  同时清除已被回收的引用
                if (cb == null || callback == cb) {
                    iterator.remove();
                    if (unregister && cb != null) {
                        MessageFlow.unregister(callback);
                    }
                }
            }
        }

    }

}
