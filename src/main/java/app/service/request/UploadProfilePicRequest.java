package app.service.request;

import android.content.Context;
import android.util.Base64;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

import java.io.File;
import java.nio.file.Files;

/**
 * Uploads the picture file at a path as the user's profile picture, in Base64; a file that cannot
 * be read is sent empty.
 */
public class UploadProfilePicRequest extends BaseServiceRequest {

    public UploadProfilePicRequest(Context context, String kid, String deviceId, String loginId, String token, String path) {
        super(context, SERVICETYPES.UPLOAD_PROFILE_PIC_REQUEST, HttpMethod.POST,
                String.format("reader/user/%1$s/ANDROID/profilePic?kid=%2$s&loginID=%3$s", deviceId, escape(kid), escape(loginId)), token);
        File file = new File(path);
        String image = "";
        // Any failure here, such as a missing file, no read permission, or java.nio.file being
        // unavailable below API 26, leaves image as "".
        try {
            // The whole file is read into memory. NO_WRAP keeps the Base64 on one line; every 3
            // bytes become 4 characters, so 3000 bytes give 4000.
            image = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBody("fileName", file.getName(), "image", image);
    }
}
