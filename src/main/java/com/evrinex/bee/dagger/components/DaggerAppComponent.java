/*
 * Wires the app's object graph with Dagger: the builder collects an AppModule and a
 * RetrofitApiModule, and initialize chains module factories into cached providers. The HTTP cache,
 * OkHttp client and Gson feed Retrofit, which feeds the API objects, and the inject methods write
 * those values into presenters and network wrappers. plus opens a fragment-level subcomponent that
 * reads the same cached providers through the outer instance and adds its own BaseActivity
 * provider. Every provider built in initialize is wrapped in DoubleCheck, so each value exists
 * once per component, while the CompositeDisposable comes from a direct module call on each
 * injection.
 */
package com.evrinex.bee.dagger.components;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.evrinex.bee.core.avtivity.BaseActivity;
import com.evrinex.bee.core.avtivity.BaseActivity_MembersInjector;
import com.evrinex.bee.core.fragment.BaseFragment;
import com.evrinex.bee.core.fragment.BaseFragment_MembersInjector;
import com.evrinex.bee.core.fragment.BasePresenter;
import com.evrinex.bee.core.fragment.BasePresenter_MembersInjector;
import com.evrinex.bee.dagger.modules.AppModule;
import com.evrinex.bee.dagger.modules.AppModule_ProvideApplicationFactory;
import com.evrinex.bee.dagger.modules.AppModule_ProvideContextFactory;
import com.evrinex.bee.dagger.modules.AppModule_ProvideMapApiFactory;
import com.evrinex.bee.dagger.modules.AppModule_ProvideRequestsDisposableFactory;
import com.evrinex.bee.dagger.modules.AppModule_ProvideUserProfileApiFactory;
import com.evrinex.bee.dagger.modules.FragmentModule;
import com.evrinex.bee.dagger.modules.FragmentModule_ProvideBaseActivityFactory;
import com.evrinex.bee.dagger.modules.RetrofitApiModule;
import com.evrinex.bee.dagger.modules.RetrofitApiModule_ProvideGsonFactory;
import com.evrinex.bee.dagger.modules.RetrofitApiModule_ProvideHttpCacheFactory;
import com.evrinex.bee.dagger.modules.RetrofitApiModule_ProvideLoginApiImplementationFactory;
import com.evrinex.bee.dagger.modules.RetrofitApiModule_ProvideMapApiImplementationFactory;
import com.evrinex.bee.dagger.modules.RetrofitApiModule_ProvideOkhttpClientFactory;
import com.evrinex.bee.dagger.modules.RetrofitApiModule_ProvideRetrofitFactory;
import com.evrinex.bee.net.MapAPI;
import com.evrinex.bee.net.MapRetrofitAPI;
import com.evrinex.bee.net.MapRetrofitAPI_MembersInjector;
import com.evrinex.bee.net.UserProfileAPI;
import com.evrinex.bee.net.UserProfileRetrofitAPI;
import com.evrinex.bee.net.UserProfileRetrofitAPI_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Provider fields are assigned once in initialize and then only read, by the inject methods here
   * and by FragmentComponentImpl.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<Cache> provideHttpCacheProvider;

  private Provider<OkHttpClient> provideOkhttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<UserProfileAPI> provideLoginApiImplementationProvider;

  private Provider<MapAPI> provideMapApiImplementationProvider;

  private Provider<Context> provideContextProvider;

  private Provider<UserProfileRetrofitAPI> provideUserProfileApiProvider;

  private Provider<MapRetrofitAPI> provideMapApiProvider;

  /**
   * Kept after initialize because each injection calls the module's disposable method directly
   * rather than through a cached provider.
   */
  private AppModule appModule;

  /**
   * Private so instances come only from Builder.build, which has already defaulted or checked both
   * modules.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created in dependency order because each factory takes earlier Provider fields
   * as arguments; moving the Retrofit step above the OkHttp client, say, would hand its factory a
   * still-null field. DoubleCheck.provider creates the value on the first get and returns that
   * same object afterwards, thread-safely.
   */
  private void initialize(final Builder builder) {
    this.provideGsonProvider =
        DoubleCheck.provider(RetrofitApiModule_ProvideGsonFactory.create(builder.retrofitApiModule));

    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    // The HTTP cache is built from the Application, so the application provider must already
    // exist.
    this.provideHttpCacheProvider =
        DoubleCheck.provider(
            RetrofitApiModule_ProvideHttpCacheFactory.create(
                builder.retrofitApiModule, provideApplicationProvider));

    this.provideOkhttpClientProvider =
        DoubleCheck.provider(
            RetrofitApiModule_ProvideOkhttpClientFactory.create(
                builder.retrofitApiModule, provideHttpCacheProvider));

    // Retrofit combines the Gson and OkHttp providers, and both API implementations below share
    // this single cached Retrofit.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            RetrofitApiModule_ProvideRetrofitFactory.create(
                builder.retrofitApiModule, provideGsonProvider, provideOkhttpClientProvider));

    this.provideLoginApiImplementationProvider =
        DoubleCheck.provider(
            RetrofitApiModule_ProvideLoginApiImplementationFactory.create(
                builder.retrofitApiModule, provideRetrofitProvider));

    this.provideMapApiImplementationProvider =
        DoubleCheck.provider(
            RetrofitApiModule_ProvideMapApiImplementationFactory.create(
                builder.retrofitApiModule, provideRetrofitProvider));

    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    // Both app-level wrappers take the context and the shared Retrofit through their factories.
    this.provideUserProfileApiProvider =
        DoubleCheck.provider(
            AppModule_ProvideUserProfileApiFactory.create(
                builder.appModule, provideContextProvider, provideRetrofitProvider));

    this.provideMapApiProvider =
        DoubleCheck.provider(
            AppModule_ProvideMapApiFactory.create(
                builder.appModule, provideContextProvider, provideRetrofitProvider));

    this.appModule = builder.appModule;
  }

  @Override
  public void inject(Application app) {}

  @Override
  public void inject(UserProfileRetrofitAPI userProfileRetrofitAPI) {
    injectUserProfileRetrofitAPI(userProfileRetrofitAPI);
  }

  @Override
  public void inject(MapRetrofitAPI target) {
    injectMapRetrofitAPI(target);
  }

  @Override
  public void inject(BasePresenter target) {
    injectBasePresenter(target);
  }

  /**
   * Each call builds a new FragmentComponentImpl, so the BaseActivity it provides is cached per
   * call, not for the whole app.
   */
  @Override
  public FragmentComponent plus(FragmentModule fragmentModule) {
    return new FragmentComponentImpl(fragmentModule);
  }

  /**
   * Returns the instance it was given, after setting its UserProfileAPI to the single cached login
   * implementation.
   */
  private UserProfileRetrofitAPI injectUserProfileRetrofitAPI(
      UserProfileRetrofitAPI instance) {
    UserProfileRetrofitAPI_MembersInjector.injectUserProfileAPI(
        instance, provideLoginApiImplementationProvider.get());
    return instance;
  }

  private MapRetrofitAPI injectMapRetrofitAPI(MapRetrofitAPI instance) {
    MapRetrofitAPI_MembersInjector.injectMapAPI(instance, provideMapApiImplementationProvider.get());
    return instance;
  }

  /**
   * The two API objects are the cached app-wide ones, so every presenter shares them; the
   * CompositeDisposable comes from calling the AppModule method directly on each injection, with
   * no caching here.
   */
  private BasePresenter injectBasePresenter(BasePresenter instance) {
    BasePresenter_MembersInjector.injectUserProfileRetrofitAPI(
        instance, provideUserProfileApiProvider.get());
    BasePresenter_MembersInjector.injectMapRetrofitAPI(instance, provideMapApiProvider.get());
    BasePresenter_MembersInjector.injectSubscriptions(
        instance,
        AppModule_ProvideRequestsDisposableFactory.proxyProvideRequestsDisposable(appModule));
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private RetrofitApiModule retrofitApiModule;

    private Builder() {}

    /**
     * A missing RetrofitApiModule is replaced with a default one, but a missing AppModule throws
     * IllegalStateException since it has no default; both checks run before the constructor reads
     * the fields.
     */
    public AppComponent build() {
      if (retrofitApiModule == null) {
        this.retrofitApiModule = new RetrofitApiModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * checkNotNull rejects null with a NullPointerException at once rather than at build time.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder retrofitApiModule(RetrofitApiModule retrofitApiModule) {
      this.retrofitApiModule = Preconditions.checkNotNull(retrofitApiModule);
      return this;
    }
  }

  /**
   * Inner rather than static so it can reach the outer component's providers and appModule through
   * DaggerAppComponent.this.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private FragmentModule fragmentModule;

    private Provider<BaseActivity> provideBaseActivityProvider;

    private FragmentComponentImpl(FragmentModule fragmentModule) {
      initialize(fragmentModule);
    }

    private void initialize(final FragmentModule fragmentModule) {
      // The module is null-checked before the factory captures it.
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      this.provideBaseActivityProvider =
          DoubleCheck.provider(FragmentModule_ProvideBaseActivityFactory.create(fragmentModule));
    }

    @Override
    public void inject(BaseActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void inject(BaseFragment<BasePresenter> baseFragment) {
      injectBaseFragment(baseFragment);
    }

    /**
     * Both APIs and the context come from the outer cached providers; subscriptions is a fresh
     * call to the AppModule method, as for presenters.
     */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      BaseActivity_MembersInjector.injectUserProfileRetrofitAPI(
          instance, DaggerAppComponent.this.provideUserProfileApiProvider.get());
      BaseActivity_MembersInjector.injectMapRetrofitAPI(
          instance, DaggerAppComponent.this.provideMapApiProvider.get());
      BaseActivity_MembersInjector.injectContext(
          instance, DaggerAppComponent.this.provideContextProvider.get());
      BaseActivity_MembersInjector.injectSubscriptions(
          instance,
          AppModule_ProvideRequestsDisposableFactory.proxyProvideRequestsDisposable(
              DaggerAppComponent.this.appModule));
      return instance;
    }

    /**
     * Mirrors activity injection, except the context lands in baseContext and baseActivity comes
     * from this subcomponent's cached provider, so all fragments injected through one plus call
     * get the same activity.
     */
    private BaseFragment<BasePresenter> injectBaseFragment(
        BaseFragment<BasePresenter> instance) {
      BaseFragment_MembersInjector.injectUserProfileRetrofitAPI(
          instance, DaggerAppComponent.this.provideUserProfileApiProvider.get());
      BaseFragment_MembersInjector.injectBaseContext(
          instance, DaggerAppComponent.this.provideContextProvider.get());
      BaseFragment_MembersInjector.injectBaseActivity(
          instance, this.provideBaseActivityProvider.get());
      BaseFragment_MembersInjector.injectSubscriptions(
          instance,
          AppModule_ProvideRequestsDisposableFactory.proxyProvideRequestsDisposable(
              DaggerAppComponent.this.appModule));
      return instance;
    }
  }
}
