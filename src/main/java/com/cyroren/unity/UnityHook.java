package com.cyroren.unity;

public interface UnityHook {

    interface FixUnityUnsatisfiedLinkError {
        /**
         * Called once the player has been recreated after a link error, so the new view can be
         * attached.
         */
        void fixUnityPlayer();
    }

    /**
     * Consulted only for non-forced pause and resume; a null delegate always allows the change.
     */
    interface ManualUnityLife {
        /**
         * 是否需要让 Unity 进入暂停态 <br>
         * 返回 true，则需要 Unity 进入暂停态
         *
         * @param activity 当前 Activity
         * @return 是否让 Unity 进入暂停态
         */
        boolean needUnityPause(UnityActivity activity);

        /**
         * 是否需要让 Unity 进入运行态 <br>
         * 返回 true，则需要 Unity 进入运行态
         *
         * @param activity 当前 Activity
         * @return 是否让 Unity 进入运行态
         */
        boolean needUnityResume(UnityActivity activity);
    }
}
