package uk.fenverel.arl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import b.f.b.i;
import b.f.b.j;
import b.f.b.o;
import b.q;

import com.example.android.uamp.media.MusicService;
import com.example.android.uamp.media.common.Logger;
import com.example.android.uamp.media.common.MediaSource;
import com.example.android.uamp.media.common.PlayerConfig;

import uk.fenverel.arl.commons.CrashlyticsLogger;
import uk.fenverel.arl.commons.NowPlayingConfig;
import uk.fenverel.arl.commons.PlayRecordStore;
import uk.fenverel.arl.commons.network.ApiService;
import uk.fenverel.arl.home.HomeViewModel;
import uk.fenverel.arl.listenagain.ListenAgainViewModel;
import uk.fenverel.arl.main.MainViewModel;
import uk.fenverel.arl.media.ArtLoader;
import uk.fenverel.arl.media.ArtShowMediaSource;
import uk.fenverel.arl.media.PlaybackController;

// Koin module body: registers the app's singletons and its view models as factories.
final class ModuleDefinition extends j implements b.f.a.b_2 {
   /**
    * Stateless, so this one shared instance is what AppModule hands to the module builder.
    */
   public static final ModuleDefinition INSTANCE = new ModuleDefinition();

   ModuleDefinition() {
      super(1);
   }

   /**
    * Called with the module as receiver; everything is registered into it as a side effect.
    */
   @Override
   public Object a(Object receiver) {
      defineDependencies((org.koin.b.a.a_2) receiver);
      return q.a;
   }

   /**
    * Only stores definitions: none of the lambdas below run here, so a definition may resolve a
    * type added later in this method. Each registration differs only in class, kind and lambda.
    */
   public final void defineDependencies(org.koin.b.a.a_2 module) {
      i.b(module, "receiver$0");
      b.f.a.b_2 definition = new b.f.a.b_2<org.koin.a.c.a_2, ArtLoader>() {
         @Override
         public final ArtLoader a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            return new ArtLoader((Context)org.koin.android.a.b.a_2.a(module));
         }
      };
      // Single: one ArtLoader is shared by every type that resolves it, including the MediaSource
      // below.
      org.koin.b.b.b_2 kind = org.koin.b.b.b_2.Single;
      // The name is the empty string; the lookups inside the lambdas use the same empty name to
      // find these beans.
      org.koin.b.b.a_2 bean = new org.koin.b.b.a_2<>("", o.a(ArtLoader.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, MediaSource>() {
         @Override
         public final MediaSource a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            org.koin.b.a.a_2 koinModule = module;
            b.f.a.a_2 parameters = org.koin.a.c.b_2.a();
            // Anyone asking for MediaSource gets ArtShowMediaSource, wired to the shared
            // ArtLoader.
            return (MediaSource)(new ArtShowMediaSource((ArtLoader)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(ArtLoader.class), null, parameters))));
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(MediaSource.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, ComponentName>() {
         @Override
         public final ComponentName a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            // PlaybackController receives this name, so it always targets MusicService.
            return new ComponentName((Context)org.koin.android.a.b.a_2.b(module), MusicService.class);
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(ComponentName.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, PlaybackController>() {
         @Override
         public final PlaybackController a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            Context context = (Context)org.koin.android.a.b.a_2.a(module);
            org.koin.b.a.a_2 koinModule = module;
            b.f.a.a_2 parameters = org.koin.a.c.b_2.a();
            // One controller is shared by all view models, since its kind is Single while theirs
            // is Factory.
            return new PlaybackController(context, (ComponentName)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(ComponentName.class), null, parameters)));
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(PlaybackController.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, PlayRecordStore>() {
         @Override
         public final PlayRecordStore a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            return new PlayRecordStore((Context)org.koin.android.a.b.a_2.a(module));
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(PlayRecordStore.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, ApiService>() {
         @Override
         public final ApiService a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            // The server base address is fixed here; pointing the app elsewhere means changing
            // this string.
            return ApiService.Companion.getService("http://station.example/wp-json/apps/v1/");
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(ApiService.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, Logger>() {
         @Override
         public final Logger a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            // Every Logger consumer gets CrashlyticsLogger; change this binding to change logging
            // app-wide.
            return (Logger)(new CrashlyticsLogger());
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(Logger.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, PlayerConfig>() {
         @Override
         public final PlayerConfig a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            // This binding alone ties the player config to the app's NowPlayingConfig.
            return (PlayerConfig)(new NowPlayingConfig());
         }
      };
      kind = org.koin.b.b.b_2.Single;
      bean = new org.koin.b.b.a_2<>("", o.a(PlayerConfig.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, MainViewModel>() {
         @Override
         public final MainViewModel a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            org.koin.b.a.a_2 koinModule = module;
            b.f.a.a_2 parameters = org.koin.a.c.b_2.a();
            // This lambda reruns on each request, but for Single kinds the lookups return the same
            // shared objects.
            PlaybackController controller = (PlaybackController)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(PlaybackController.class), null, parameters));
            Application application = (Application)org.koin.android.a.b.a_2.b(module);
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            PlayRecordStore store = (PlayRecordStore)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(PlayRecordStore.class), null, parameters));
            return new MainViewModel(controller, application, store);
         }
      };
      // Factory: each request builds a new MainViewModel around the shared controller and store.
      kind = org.koin.b.b.b_2.Factory;
      bean = new org.koin.b.b.a_2<>("", o.a(MainViewModel.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, HomeViewModel>() {
         @Override
         public final HomeViewModel a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            org.koin.b.a.a_2 koinModule = module;
            b.f.a.a_2 parameters = org.koin.a.c.b_2.a();
            MediaSource source = (MediaSource)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(MediaSource.class), null, parameters));
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            PlaybackController controller = (PlaybackController)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(PlaybackController.class), null, parameters));
            Application application = (Application)org.koin.android.a.b.a_2.b(module);
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            PlayRecordStore store = (PlayRecordStore)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(PlayRecordStore.class), null, parameters));
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            ApiService api = (ApiService)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(ApiService.class), null, parameters));
            // Same five dependencies as ListenAgainViewModel, four of them from the Single
            // definitions above.
            return new HomeViewModel(source, controller, application, store, api);
         }
      };
      // Factory, so each request gets a fresh view model while sources, stores and the API service
      // are shared.
      kind = org.koin.b.b.b_2.Factory;
      bean = new org.koin.b.b.a_2<>("", o.a(HomeViewModel.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
      definition = new b.f.a.b_2<org.koin.a.c.a_2, ListenAgainViewModel>() {
         @Override
         public final ListenAgainViewModel a(org.koin.a.c.a_2 it) {
            i.b(it, "it");
            org.koin.b.a.a_2 koinModule = module;
            b.f.a.a_2 parameters = org.koin.a.c.b_2.a();
            MediaSource source = (MediaSource)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(MediaSource.class), null, parameters));
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            PlaybackController controller = (PlaybackController)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(PlaybackController.class), null, parameters));
            Application application = (Application)org.koin.android.a.b.a_2.b(module);
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            PlayRecordStore store = (PlayRecordStore)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(PlayRecordStore.class), null, parameters));
            koinModule = module;
            parameters = org.koin.a.c.b_2.a();
            ApiService api = (ApiService)koinModule.f().a().a(new org.koin.a.b.d_2("", o.a(ApiService.class), null, parameters));
            return new ListenAgainViewModel(source, controller, application, store, api);
         }
      };
      kind = org.koin.b.b.b_2.Factory;
      bean = new org.koin.b.b.a_2<>("", o.a(ListenAgainViewModel.class), null, null, kind, false, false, null, definition, 140, null);
      module.a().add(bean);
   }
}
