/*
 * Whenever Firebase refreshes the instance token, fetches the token and subscribes the device to
 * the republic_day topic, so messages sent to that topic reach it.
 */
package util;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        try {

            FirebaseInstanceId.getInstance()
                    .getToken();
            FirebaseMessaging.getInstance().subscribeToTopic(
                    "republic_day");
        }
        catch (Exception e)
        {
            // Failures are only logged, so a failed subscription is not retried here.
            e.printStackTrace();
        }
    }
}
