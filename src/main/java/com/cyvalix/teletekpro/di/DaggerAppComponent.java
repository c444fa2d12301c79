/*
 * Wires the app's object graph from one AppModule. The Builder demands the module, the private
 * constructor runs initialize to chain the providers, and the inject methods fill fields on
 * activities, fragments and Firebase classes. Shared preferences, both repositories and the logger
 * are wrapped in DoubleCheck, so each is created once per component; the application and
 * view-model providers are not wrapped. View models reach screens through a ViewModelFactory that
 * maps each view-model class to its provider.
 */
package com.cyvalix.teletekpro.di;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.cyvalix.calculator.utils.Logger;
import com.cyvalix.teletekpro.data.NotificationRepository;
import com.cyvalix.teletekpro.data.NotificationRepositoryImpl;
import com.cyvalix.teletekpro.data.NotificationRepositoryImpl_Factory;
import com.cyvalix.teletekpro.data.UserRepository;
import com.cyvalix.teletekpro.data.UserRepositoryImpl;
import com.cyvalix.teletekpro.data.UserRepositoryImpl_Factory;
import com.cyvalix.teletekpro.firebase.FirebaseSettings;
import com.cyvalix.teletekpro.firebase.FirebaseSettings_MembersInjector;
import com.cyvalix.teletekpro.firebase.MyFirebaseService;
import com.cyvalix.teletekpro.firebase.MyFirebaseService_MembersInjector;
import com.cyvalix.teletekpro.ui.BaseActivity;
import com.cyvalix.teletekpro.ui.BaseActivity_MembersInjector;
import com.cyvalix.teletekpro.ui.BaseFragment;
import com.cyvalix.teletekpro.ui.BaseFragment_MembersInjector;
import com.cyvalix.teletekpro.viewmodel.ForgotPasswordViewModel;
import com.cyvalix.teletekpro.viewmodel.ForgotPasswordViewModel_Factory;
import com.cyvalix.teletekpro.viewmodel.HomeViewModel;
import com.cyvalix.teletekpro.viewmodel.HomeViewModel_Factory;
import com.cyvalix.teletekpro.viewmodel.LoginViewModel;
import com.cyvalix.teletekpro.viewmodel.LoginViewModel_Factory;
import com.cyvalix.teletekpro.viewmodel.MainViewModel;
import com.cyvalix.teletekpro.viewmodel.MainViewModel_Factory;
import com.cyvalix.teletekpro.viewmodel.RegisterViewModel;
import com.cyvalix.teletekpro.viewmodel.RegisterViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Application> providesApplicationProvider;

  private Provider<SharedPreferences> providesPrefsProvider;

  private Provider<UserRepositoryImpl> userRepositoryImplProvider;

  private Provider<UserRepository> bindsUserRepositoryProvider;

  private Provider<NotificationRepositoryImpl> notificationRepositoryImplProvider;

  private Provider<NotificationRepository> bindsNotificationRepositoryProvider;

  private Provider<Logger> providesLoggerProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<HomeViewModel> homeViewModelProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<RegisterViewModel> registerViewModelProvider;

  private Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

  private final DaggerAppComponent appComponent = this;

  private DaggerAppComponent(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The raw Provider casts let each typed provider fill a Provider<ViewModel> slot, which is why
   * unchecked warnings are suppressed. The map's five entries match the size hint passed to
   * newMapBuilder.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends ViewModel>, Provider<ViewModel>>
      mapOfClassOfAndProviderOfViewModel() {
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(5)
        .put(MainViewModel.class, (Provider) mainViewModelProvider)
        .put(HomeViewModel.class, (Provider) homeViewModelProvider)
        .put(LoginViewModel.class, (Provider) loginViewModelProvider)
        .put(RegisterViewModel.class, (Provider) registerViewModelProvider)
        .put(ForgotPasswordViewModel.class, (Provider) forgotPasswordViewModelProvider)
        .build();
  }

  /**
   * Builds a fresh map and ViewModelFactory on each call, so every injected activity or fragment
   * gets its own factory object, though all of them share the same underlying providers.
   */
  private ViewModelFactory viewModelFactory() {
    return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
  }

  /**
   * Order matters here: each create() call captures the provider fields as they are at that
   * moment, so a provider must be assigned before any line that passes it on. Moving the
   * repository lines above the prefs line, for example, would hand null to their factories.
   */
  private void initialize(final AppModule appModuleParam) {
    this.providesApplicationProvider = AppModule_ProvidesApplicationFactory.create(appModuleParam);
    this.providesPrefsProvider = DoubleCheck.provider(AppModule_ProvidesPrefsFactory.create(appModuleParam));
    this.userRepositoryImplProvider = UserRepositoryImpl_Factory.create(providesApplicationProvider, providesPrefsProvider);
    // The raw cast lets the impl provider stand in for the interface type, and DoubleCheck makes
    // every UserRepository consumer receive the same UserRepositoryImpl.
    this.bindsUserRepositoryProvider = DoubleCheck.provider((Provider) userRepositoryImplProvider);
    this.notificationRepositoryImplProvider = NotificationRepositoryImpl_Factory.create(providesApplicationProvider, providesPrefsProvider);
    this.bindsNotificationRepositoryProvider = DoubleCheck.provider((Provider) notificationRepositoryImplProvider);
    this.providesLoggerProvider = DoubleCheck.provider(AppModule_ProvidesLoggerFactory.create(appModuleParam));
    // These view-model providers are not wrapped in DoubleCheck, unlike the repositories, prefs
    // and logger they draw on.
    this.mainViewModelProvider = MainViewModel_Factory.create(providesApplicationProvider, bindsUserRepositoryProvider, bindsNotificationRepositoryProvider, providesPrefsProvider, providesLoggerProvider);
    this.homeViewModelProvider = HomeViewModel_Factory.create(providesApplicationProvider, bindsUserRepositoryProvider);
    this.loginViewModelProvider = LoginViewModel_Factory.create(providesApplicationProvider, bindsUserRepositoryProvider, providesLoggerProvider);
    this.registerViewModelProvider = RegisterViewModel_Factory.create(providesApplicationProvider, bindsUserRepositoryProvider);
    this.forgotPasswordViewModelProvider = ForgotPasswordViewModel_Factory.create(providesApplicationProvider, bindsUserRepositoryProvider);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(FirebaseSettings firebaseSettings) {
    injectFirebaseSettings(firebaseSettings);
  }

  @Override
  public void inject(MyFirebaseService myFirebaseService) {
    injectMyFirebaseService(myFirebaseService);
  }

  /**
   * Only the view-model factory is set here; BaseActivity receives no logger from this component.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
    return instance;
  }

  /**
   * This teletekpro BaseFragment receives only a view-model factory, unlike the calculator
   * BaseFragment_MembersInjector, which also sets a logger.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
    return instance;
  }

  /**
   * Both Firebase classes receive the same cached SharedPreferences instance through the
   * DoubleCheck-wrapped provider.
   */
  private FirebaseSettings injectFirebaseSettings(FirebaseSettings instance) {
    FirebaseSettings_MembersInjector.injectSharedPreferences(instance, providesPrefsProvider.get());
    return instance;
  }

  private MyFirebaseService injectMyFirebaseService(MyFirebaseService instance) {
    MyFirebaseService_MembersInjector.injectSharedPreferences(instance, providesPrefsProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here with NullPointerException rather than later in build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called, since initialize needs
      // the module for every module-backed provider.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
