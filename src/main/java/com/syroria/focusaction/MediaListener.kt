package com.syroria.focusaction

import android.service.notification.NotificationListenerService

// Required so the system grants MediaSession (media pause) access.
class MediaListener : NotificationListenerService()
