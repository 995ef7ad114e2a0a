package uk.fenverel.arl.commons.network;

import c.x;

import com.google.b.f;
import com.google.b.g;

import e.b.o;
import e.b.t;
import e.b_2;
import e.m;

import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.fenverel.arl.commons.holders.Category;
import uk.fenverel.arl.commons.holders.ListenShow;
import uk.fenverel.arl.commons.holders.Schedule;
import uk.fenverel.arl.commons.holders.SendRequest;
import uk.fenverel.arl.commons.holders.SendResponse;

/**
 * Endpoint paths are relative to the baseUrl passed to create.
 */
public interface ApiService {

    /**
     * Delegates to create so callers can take a factory instead of calling the static method.
     */
    ServiceFactory FACTORY = (url) -> create(url);

    @e.b.f(a = "today")
    b_2<List<Schedule>> getToday();

    @e.b.f(a = "listen-again")
    b_2<List<ListenShow>> getListenAgain(@t(a = "category") int categoryId);

    @o(a = "contact")
    b_2<SendResponse> postContact(@e.b.a_2 SendRequest body);

    @e.b.f(a = "schedule")
    b_2<List<Schedule>> getSchedule();

    @e.b.f(a = "listen-again-categories")
    b_2<List<Category>> getListenAgainCategories();

    static ApiService create(String baseUrl) {
        // The date pattern yyyy-MM-dd is the only format configured for the converter.
        f gson = new g().a("yyyy-MM-dd").a();
        c.b.a_2 logging = new c.b.a_2();
        // BODY is the logging level set on the client.
        logging.a(c.b.a_2.a_3.BODY);


        // Three limits of 15 seconds each are set on the client.
        x client = new x.a_2()
                                .a(logging)
                                .b(15L, TimeUnit.SECONDS)
                                .c(15L, TimeUnit.SECONDS)
                                .a(15L, TimeUnit.SECONDS)
                                .a();
        return (new m.a_2()).a(baseUrl).a(client).a(e.a.a.a_2.a(gson)).a().a(ApiService.class);
    }

    /**
     * Produces a service bound to the given base URL.
     */
    interface ServiceFactory {
        ApiService getService(String baseUrl);
    }
}
