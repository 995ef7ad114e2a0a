/*
 * Declares five Retrofit endpoints: today, schedule, listen-again by category, listen-again
 * categories, and a contact POST. The static create method builds the working implementation for a
 * base URL, and FACTORY passes straight through to it. Responses are parsed by Gson into the
 * holder types, and the contact request body is written by Gson.
 */
package uk.fenverel.arl.commons.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Schedule;
import uk.fenverel.arl.commons.holders.SendRequest;
import uk.fenverel.arl.commons.holders.SendResponse;

public interface ApiService {

    /**
     * Each getService call runs create again, so each service it returns has its own OkHttpClient
     * and Gson.
     */
    ServiceFactory FACTORY = (url) -> create(url);

    @GET("today")
    Call<List<Schedule>> getToday();

    @GET("listen-again")
    Call<List<ListenShow>> getListenAgain(@Query("category") int categoryId);

    @POST("contact")
    Call<SendResponse> postContact(@Body SendRequest body);

    @GET("schedule")
    Call<List<Schedule>> getSchedule();

    @GET("listen-again-categories")
    Call<List<Category>> getListenAgainCategories();

    static ApiService create(String baseUrl) {
        // Date fields in JSON are read and written as year-month-day strings only.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of every request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);


        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(logging)
                                .readTimeout(15L, TimeUnit.SECONDS)
                                .writeTimeout(15L, TimeUnit.SECONDS)
                                .connectTimeout(15L, TimeUnit.SECONDS)
                                .build();
        // Relative paths such as "today" resolve against baseUrl. Retrofit rejects a baseUrl whose
        // path does not end in '/'.
        return (new Retrofit.Builder()).baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build().create(ApiService.class);
    }

    interface ServiceFactory {
        ApiService getService(String baseUrl);
    }
}
