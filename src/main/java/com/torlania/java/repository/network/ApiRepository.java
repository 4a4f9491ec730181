/*
 * Declares the certificate server's three HTTP calls for Retrofit: a status query, a progress
 * upload and a certificate request. Each method returns a Call that sends nothing until it is
 * executed or enqueued.
 */
package com.torlania.java.repository.network;

import com.torlania.java.models.certificate.ModelCertificateDownload;
import com.torlania.java.models.certificate.ModelCertificateRequest;
import com.torlania.java.models.certificate.ModelCertificateStatus;
import com.torlania.java.models.progresssync.RequestSyncProgress;
import com.torlania.java.models.progresssync.SyncToServer;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The certificate server's calls. */
public interface ApiRepository {
    /**
     * The arguments become query parameters, so userId u1, language 2 and quiz status 1 give
     * certificate/status?userId=u1&languageId=2&quizStatus=1.
     */
    @GET("certificate/status")
    Call<ModelCertificateStatus> checkCertificateStatus(@Query("userId") String userId,
                                                        @Query("languageId") int languageId,
                                                        @Query("quizStatus") int quizStatus);

    @POST("progress/sync")
    Call<SyncToServer> syncToServer(@Body RequestSyncProgress requestSyncProgress);

    @POST("certificate/create")
    Call<ModelCertificateDownload> createCertificate(@Body ModelCertificateRequest certificateRequest);
}
