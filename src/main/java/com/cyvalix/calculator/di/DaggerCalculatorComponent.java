/*
 * Wires the calculator's object graph: build() supplies a LoggerModule, and initialize() chains
 * providers so the five view models share one Logger and one Calculator per component. inject()
 * then hands a BaseFragment a ViewModelFactory and that Logger. All provider fields are set once
 * in the constructor, before any of them is read. The view model providers are not wrapped in
 * DoubleCheck; only the Logger and Calculator providers are.
 */
package com.cyvalix.calculator.di;

import androidx.lifecycle.ViewModel;

import com.cyvalix.calculator.data.Calculator;
import com.cyvalix.calculator.data.CalculatorImpl;
import com.cyvalix.calculator.data.CalculatorImpl_Factory;
import com.cyvalix.calculator.ui.BaseFragment;
import com.cyvalix.calculator.ui.BaseFragment_MembersInjector;
import com.cyvalix.calculator.utils.Logger;
import com.cyvalix.calculator.viewmodel.CrossSectionViewModel;
import com.cyvalix.calculator.viewmodel.CrossSectionViewModel_Factory;
import com.cyvalix.calculator.viewmodel.DevicesViewModel;
import com.cyvalix.calculator.viewmodel.DevicesViewModel_Factory;
import com.cyvalix.calculator.viewmodel.HelpViewModel;
import com.cyvalix.calculator.viewmodel.HelpViewModel_Factory;
import com.cyvalix.calculator.viewmodel.LoopLengthViewModel;
import com.cyvalix.calculator.viewmodel.LoopLengthViewModel_Factory;
import com.cyvalix.calculator.viewmodel.MainViewModel;
import com.cyvalix.calculator.viewmodel.MainViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerCalculatorComponent implements CalculatorComponent {
  // Wrapped in DoubleCheck, so every get() within this component returns the same Logger, created
  // on first use.
  private Provider<Logger> providesLoggerProvider;

  private Provider<CalculatorImpl> calculatorImplProvider;

  // DoubleCheck-wrapped CalculatorImpl provider typed as Calculator; every view model factory
  // receives this same shared provider.
  private Provider<Calculator> bindsCalculatorProvider;

  private Provider<MainViewModel> mainViewModelProvider;

  private Provider<HelpViewModel> helpViewModelProvider;

  private Provider<DevicesViewModel> devicesViewModelProvider;

  private Provider<LoopLengthViewModel> loopLengthViewModelProvider;

  private Provider<CrossSectionViewModel> crossSectionViewModelProvider;

  private DaggerCalculatorComponent(LoggerModule loggerModuleParam) {

    initialize(loggerModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static CalculatorComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
      ) {
    // Rebuilt on each call, mapping each view model class to its provider; the capacity 5 matches
    // the five entries. The raw Provider casts let a Provider of a concrete view model stand in as
    // Provider<ViewModel>.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(5).put(MainViewModel.class, ((Provider) mainViewModelProvider)).put(HelpViewModel.class, ((Provider) helpViewModelProvider)).put(DevicesViewModel.class, ((Provider) devicesViewModelProvider)).put(LoopLengthViewModel.class, ((Provider) loopLengthViewModelProvider)).put(CrossSectionViewModel.class, ((Provider) crossSectionViewModelProvider)).build();
  }

  // A new ViewModelFactory on each call, but it reads the same provider fields, so the shared
  // Logger and Calculator carry across fragments.
  private ViewModelFactory getViewModelFactory() {
    return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final LoggerModule loggerModuleParam) {
    // Order matters: each provider is built from fields assigned above it, so reordering these
    // lines would capture a still-null field.
    this.providesLoggerProvider = DoubleCheck.provider(LoggerModule_ProvidesLoggerFactory.create(loggerModuleParam));
    this.calculatorImplProvider = CalculatorImpl_Factory.create(providesLoggerProvider);
    // The raw cast exposes Provider<CalculatorImpl> as the Calculator type before scoping.
    this.bindsCalculatorProvider = DoubleCheck.provider((Provider) calculatorImplProvider);
    this.mainViewModelProvider = MainViewModel_Factory.create(bindsCalculatorProvider);
    this.helpViewModelProvider = HelpViewModel_Factory.create(bindsCalculatorProvider, providesLoggerProvider);
    this.devicesViewModelProvider = DevicesViewModel_Factory.create(bindsCalculatorProvider, providesLoggerProvider);
    this.loopLengthViewModelProvider = LoopLengthViewModel_Factory.create(bindsCalculatorProvider, providesLoggerProvider);
    this.crossSectionViewModelProvider = CrossSectionViewModel_Factory.create(bindsCalculatorProvider, providesLoggerProvider);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  private BaseFragment injectBaseFragment(BaseFragment instance) {
    // Each injection gets its own factory over the same providers; the Logger comes from the
    // scoped provider, so it is the component-wide instance.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    BaseFragment_MembersInjector.injectLogger(instance, providesLoggerProvider.get());
    return instance;
  }

  public static final class Builder {
    private LoggerModule loggerModule;

    private Builder() {
    }

    public Builder loggerModule(LoggerModule loggerModule) {
      // A null module is rejected here by checkNotNull rather than surfacing later.
      this.loggerModule = Preconditions.checkNotNull(loggerModule);
      return this;
    }

    public CalculatorComponent build() {
      // Without an explicit module a default LoggerModule is used, which is what create() relies
      // on.
      if (loggerModule == null) {
        this.loggerModule = new LoggerModule();
      }
      return new DaggerCalculatorComponent(loggerModule);
    }
  }
}
