/*
 * Supplies the dependency graph Koin uses at runtime. Each block pairs a builder lambda with a
 * BeanDefinition keyed by a Kotlin class and registers it on the receiving Module. Nothing is
 * constructed here: Koin runs a lambda only when its type is first looked up, so the lambdas can
 * fetch each other's types through scope.get whatever order they are declared in. The Android
 * context and Application must already be registered with Koin before any bean that reads them is
 * resolved. Because the view models draw on the singletons, every screen shares one playback
 * controller, play record store and API service.
 */
package uk.fenverel.arl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.example.android.uamp.media.MusicService;
import com.example.android.uamp.media.hooks.ErrorReporter;
import com.example.android.uamp.media.hooks.NotificationSettings;
import com.example.android.uamp.media.source.MusicSource;

import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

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
final class ModuleDefinition extends Lambda implements Function1 {
   /**
    * One shared instance is handed to module(...) in AppModule; the Lambda keeps no fields, so
    * reusing it carries no state between calls.
    */
   public static final ModuleDefinition INSTANCE = new ModuleDefinition();

   ModuleDefinition() {
      // Arity 1, because Koin calls it with a single argument, the Module being built.
      super(1);
   }

   @Override
   public Object invoke(Object receiver) {
      // The receiver is the Module created by ModuleKt.module, and returning Unit satisfies the
      // Kotlin function contract.
      defineDependencies((Module) receiver);
      return Unit.INSTANCE;
   }

   public final void defineDependencies(Module module) {
      // Each block repeats three steps: a lambda that builds the instance, a BeanDefinition keyed
      // by the requested class, then the kind and the registration. The variables definition and
      // bean are reused, so each block must finish registering before the next one reassigns them.
      Function2 definition = new Function2<Scope, DefinitionParameters, ArtLoader>() {
         @Override
         public final ArtLoader invoke(Scope scope, DefinitionParameters parameters) {
            // androidContext reads the context stored in the Koin application, and resolving
            // ArtLoader fails if none was provided.
            return new ArtLoader(ModuleExtKt.androidContext(scope));
         }
      };
      // The qualifier is null; the lookups inside the lambdas use the same null qualifier to
      // find these beans.
      BeanDefinition bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ArtLoader.class));
      bean.setDefinition(definition);
      // Single: one ArtLoader is shared by every type that resolves it, including the MusicSource
      // below.
      bean.setKind(Kind.Single);
      // Options(false, false) turns off creation at start, so construction waits for the first
      // lookup. It also turns off overriding, so Koin refuses a second definition for the same
      // class and qualifier.
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, MusicSource>() {
         @Override
         public final MusicSource invoke(Scope scope, DefinitionParameters parameters) {
            // Anyone asking for MusicSource gets ArtShowMediaSource, wired to the shared
            // ArtLoader.
            return new ArtShowMediaSource((ArtLoader)scope.get(Reflection.getOrCreateKotlinClass(ArtLoader.class), null, null));
         }
      };
      // Keyed by the MusicSource interface rather than ArtShowMediaSource, so a lookup for the
      // concrete class finds no definition.
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(MusicSource.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, ComponentName>() {
         @Override
         public final ComponentName invoke(Scope scope, DefinitionParameters parameters) {
            // Points at MusicService in this app's package; the PlaybackController singleton below
            // is built with this one ComponentName.
            return new ComponentName(ModuleExtKt.androidApplication(scope), MusicService.class);
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ComponentName.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, PlaybackController>() {
         @Override
         public final PlaybackController invoke(Scope scope, DefinitionParameters parameters) {
            Context context = ModuleExtKt.androidContext(scope);
            // The first lookup of PlaybackController also builds the ComponentName singleton if it
            // does not exist yet, so the whole chain runs on that lookup.
            return new PlaybackController(context, (ComponentName)scope.get(Reflection.getOrCreateKotlinClass(ComponentName.class), null, null));
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(PlaybackController.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, PlayRecordStore>() {
         @Override
         public final PlayRecordStore invoke(Scope scope, DefinitionParameters parameters) {
            return new PlayRecordStore(ModuleExtKt.androidContext(scope));
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(PlayRecordStore.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, ApiService>() {
         @Override
         public final ApiService invoke(Scope scope, DefinitionParameters parameters) {
            // The base address is fixed in code. As a Single, the service is built once and shared
            // by both view models below that take it.
            return ApiService.FACTORY.getService("http://station.example/wp-json/apps/v1/");
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ApiService.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, ErrorReporter>() {
         @Override
         public final ErrorReporter invoke(Scope scope, DefinitionParameters parameters) {
            // Every ErrorReporter consumer gets CrashlyticsLogger; change this binding to change
            // logging app-wide.
            return new CrashlyticsLogger();
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ErrorReporter.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, NotificationSettings>() {
         @Override
         public final NotificationSettings invoke(Scope scope, DefinitionParameters parameters) {
            // Bound under the NotificationSettings interface. NowPlayingConfig takes no
            // constructor arguments, so it pulls nothing from the graph.
            return new NowPlayingConfig();
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(NotificationSettings.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Single);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, MainViewModel>() {
         @Override
         public final MainViewModel invoke(Scope scope, DefinitionParameters parameters) {
            // The arguments must follow the MainViewModel constructor order: controller,
            // application, store.
            PlaybackController controller = (PlaybackController)scope.get(Reflection.getOrCreateKotlinClass(PlaybackController.class), null, null);
            Application application = ModuleExtKt.androidApplication(scope);
            PlayRecordStore store = (PlayRecordStore)scope.get(Reflection.getOrCreateKotlinClass(PlayRecordStore.class), null, null);
            return new MainViewModel(controller, application, store);
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(MainViewModel.class));
      bean.setDefinition(definition);
      // Factory: each lookup runs the lambda again and returns a new MainViewModel, while the
      // singletons passed into it stay shared.
      bean.setKind(Kind.Factory);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, HomeViewModel>() {
         @Override
         public final HomeViewModel invoke(Scope scope, DefinitionParameters parameters) {
            // The first lookup of MusicSource builds the ArtShowMediaSource singleton, and that in
            // turn builds ArtLoader if nothing has asked for it yet.
            MusicSource source = (MusicSource)scope.get(Reflection.getOrCreateKotlinClass(MusicSource.class), null, null);
            PlaybackController controller = (PlaybackController)scope.get(Reflection.getOrCreateKotlinClass(PlaybackController.class), null, null);
            Application application = ModuleExtKt.androidApplication(scope);
            PlayRecordStore store = (PlayRecordStore)scope.get(Reflection.getOrCreateKotlinClass(PlayRecordStore.class), null, null);
            ApiService api = (ApiService)scope.get(Reflection.getOrCreateKotlinClass(ApiService.class), null, null);
            return new HomeViewModel(source, controller, application, store, api);
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(HomeViewModel.class));
      bean.setDefinition(definition);
      // Same Factory kind as MainViewModel, so a new HomeViewModel is built per lookup over the
      // same singletons.
      bean.setKind(Kind.Factory);
      module.declareDefinition(bean, new Options(false, false));
      definition = new Function2<Scope, DefinitionParameters, ListenAgainViewModel>() {
         @Override
         public final ListenAgainViewModel invoke(Scope scope, DefinitionParameters parameters) {
            // Gathers the same five dependencies in the same order as HomeViewModel, but the two
            // lambdas are separate, so a change to one constructor must be made here as well.
            MusicSource source = (MusicSource)scope.get(Reflection.getOrCreateKotlinClass(MusicSource.class), null, null);
            PlaybackController controller = (PlaybackController)scope.get(Reflection.getOrCreateKotlinClass(PlaybackController.class), null, null);
            Application application = ModuleExtKt.androidApplication(scope);
            PlayRecordStore store = (PlayRecordStore)scope.get(Reflection.getOrCreateKotlinClass(PlayRecordStore.class), null, null);
            ApiService api = (ApiService)scope.get(Reflection.getOrCreateKotlinClass(ApiService.class), null, null);
            return new ListenAgainViewModel(source, controller, application, store, api);
         }
      };
      bean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ListenAgainViewModel.class));
      bean.setDefinition(definition);
      bean.setKind(Kind.Factory);
      // After this last registration the module holds eleven definitions, eight singles and three
      // factories, and Koin builds none of them until they are first requested.
      module.declareDefinition(bean, new Options(false, false));
   }
}
