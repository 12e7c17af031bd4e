/*
 * Defines the app's dependency-injection component tree. SingletonC is the root. Each builder
 * module names one subcomponent and binds that subcomponent's Builder to a generic builder
 * interface, so a parent can hand out child builders by that interface alone. The tree runs from
 * SingletonC to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and
 * ViewModelC, from ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC. Each
 * component extends the injector interfaces of the classes it fills. Its scope annotation keeps
 * scoped bindings once per component instance.
 */
package notiz.signage.player;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import notiz.signage.player.data.receiver.BootDetectorReceiver_GeneratedInjector;
import notiz.signage.player.data.service.SocketService_GeneratedInjector;
import notiz.signage.player.di.ActivityModule;
import notiz.signage.player.di.AppModule;
import notiz.signage.player.ui.SplashActivity_GeneratedInjector;
import notiz.signage.player.ui.base.BaseFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.AlertFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.ExoPlayerFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.ImageFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.TextBoxFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.message.MessageFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.message.MessageViewModel_HiltModules;
import notiz.signage.player.ui.fragments.registration.RegistrationCodeFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.schedule.NoScheduleFragment_GeneratedInjector;
import notiz.signage.player.ui.fragments.template.CanvaFragment_GeneratedInjector;
import notiz.signage.player.ui.main.MainActivity_GeneratedInjector;
import notiz.signage.player.ui.main.viewmodel.MainViewModel_HiltModules;

/**
 * Only the nested types are used; the private constructor keeps the holder from being created.
 */
public final class App_HiltComponents {
   private App_HiltComponents() {
   }

   /**
    * Listing ActivityC as a subcomponent makes its Builder available wherever this module is
    * installed, which here is ActivityRetainedC.
    */
   @Module(
         subcomponents = {ActivityC.class}
   )
   interface ActivityCBuilderModule {
      // Code that asks for the generic ActivityComponentBuilder gets ActivityC's builder without
      // naming the concrete type.
      @Binds
      ActivityComponentBuilder bind(ActivityC.Builder builder);
   }

   /**
    * Installed in SingletonC, so retained components are built straight from the root.
    */
   @Module(
         subcomponents = {ActivityRetainedC.class}
   )
   interface ActivityRetainedCBuilderModule {
      @Binds
      ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
   }

   /**
    * Installed only in ActivityC, which makes every fragment component a child of an activity
    * component.
    */
   @Module(
         subcomponents = {FragmentC.class}
   )
   interface FragmentCBuilderModule {
      @Binds
      FragmentComponentBuilder bind(FragmentC.Builder builder);
   }

   /**
    * Activity-level component. Its modules supply builders for fragment and view components and
    * the default ViewModel factories. SplashActivity and MainActivity get their fields through its
    * injector interfaces. Bindings marked ActivityScoped are created once per instance of this
    * component.
    */
   @Subcomponent(
         modules = {FragmentCBuilderModule.class, ViewCBuilderModule.class, HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class}
   )
   @ActivityScoped
   public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, SplashActivity_GeneratedInjector, MainActivity_GeneratedInjector {
      @Subcomponent.Builder
      interface Builder extends ActivityComponentBuilder {
      }
   }

   /**
    * Sits between the root and each activity and outlives a single activity instance. It holds the
    * key modules for MainViewModel and MessageViewModel, while the matching bind modules are
    * installed in ViewModelC. Both halves must be present for a ViewModel to be created by
    * injection.
    */
   @Subcomponent(
         modules = {ActivityCBuilderModule.class, ViewModelCBuilderModule.class, HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class, MainViewModel_HiltModules.KeyModule.class, MessageViewModel_HiltModules.KeyModule.class}
   )
   @ActivityRetainedScoped
   public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
      @Subcomponent.Builder
      interface Builder extends ActivityRetainedComponentBuilder {
      }
   }

   /**
    * Fragment-level component. BaseFragment and each listed fragment type are injected from here.
    * It can also build ViewWithFragmentC for views inside those fragments.
    */
   @Subcomponent(
         modules = {ViewWithFragmentCBuilderModule.class}
   )
   @FragmentScoped
   public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent, BaseFragment_GeneratedInjector, AlertFragment_GeneratedInjector, ExoPlayerFragment_GeneratedInjector, ImageFragment_GeneratedInjector, TextBoxFragment_GeneratedInjector, MessageFragment_GeneratedInjector, RegistrationCodeFragment_GeneratedInjector, NoScheduleFragment_GeneratedInjector, CanvaFragment_GeneratedInjector {
      @Subcomponent.Builder
      interface Builder extends FragmentComponentBuilder {
      }
   }

   /**
    * Root component, marked Singleton, so its scoped bindings exist once for the whole app. It
    * joins the app's ActivityModule and AppModule with the application-context module. It injects
    * App and BootDetectorReceiver directly.
    */
   @Component(
         modules = {ActivityModule.class, AppModule.class, ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class, ApplicationContextModule.class, HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class}
   )
   @Singleton
   public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, App_GeneratedInjector, BootDetectorReceiver_GeneratedInjector {
   }

   /**
    * Installed in SingletonC, so each service component is a direct child of the root.
    */
   @Module(
         subcomponents = {ServiceC.class}
   )
   interface ServiceCBuilderModule {
      @Binds
      ServiceComponentBuilder bind(ServiceC.Builder builder);
   }

   /**
    * Has no modules of its own. SocketService is injected through it, and ServiceScoped bindings
    * are kept once per instance.
    */
   @Subcomponent
   @ServiceScoped
   public abstract static class ServiceC implements ServiceComponent, GeneratedComponent, SocketService_GeneratedInjector {
      @Subcomponent.Builder
      interface Builder extends ServiceComponentBuilder {
      }
   }

   /**
    * Installed in ActivityC, so plain view components hang off an activity component.
    */
   @Module(
         subcomponents = {ViewC.class}
   )
   interface ViewCBuilderModule {
      @Binds
      ViewComponentBuilder bind(ViewC.Builder builder);
   }

   /**
    * Adds no modules and lists no injector of its own. It only sees bindings inherited from its
    * ActivityC parent.
    */
   @Subcomponent
   @ViewScoped
   public abstract static class ViewC implements ViewComponent, GeneratedComponent {
      @Subcomponent.Builder
      interface Builder extends ViewComponentBuilder {
      }
   }

   /**
    * Same shape as ViewC, but its parent is FragmentC, so views built here can also reach
    * fragment-level bindings.
    */
   @Subcomponent
   @ViewScoped
   public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
      @Subcomponent.Builder
      interface Builder extends ViewWithFragmentComponentBuilder {
      }
   }

   /**
    * A fresh instance is built for each ViewModel creation. Its bind modules supply MainViewModel
    * and MessageViewModel to the Hilt ViewModel factory, so ViewModelScoped bindings are shared
    * only within one ViewModel.
    */
   @Subcomponent(
         modules = {HiltWrapper_HiltViewModelFactory_ViewModelModule.class, MainViewModel_HiltModules.BindsModule.class, MessageViewModel_HiltModules.BindsModule.class}
   )
   @ViewModelScoped
   public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
      @Subcomponent.Builder
      interface Builder extends ViewModelComponentBuilder {
      }
   }

   /**
    * Installed in FragmentC, which is the only route to building a ViewWithFragmentC.
    */
   @Module(
         subcomponents = {ViewWithFragmentC.class}
   )
   interface ViewWithFragmentCBuilderModule {
      @Binds
      ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
   }

   /**
    * Installed in ActivityRetainedC, so ViewModel components draw on retained rather than
    * per-activity bindings.
    */
   @Module(
         subcomponents = {ViewModelC.class}
   )
   interface ViewModelCBuilderModule {
      @Binds
      ViewModelComponentBuilder bind(ViewModelC.Builder builder);
   }
}
