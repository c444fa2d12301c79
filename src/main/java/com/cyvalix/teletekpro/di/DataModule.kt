/*
 * Binds the user and notification repository interfaces to their Impl classes, so anything that
 * asks for an interface receives the Impl.
 */
package com.cyvalix.teletekpro.di

import com.cyvalix.teletekpro.data.NotificationRepository
import com.cyvalix.teletekpro.data.NotificationRepositoryImpl
import com.cyvalix.teletekpro.data.UserRepository
import com.cyvalix.teletekpro.data.UserRepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
interface DataModule {
	@Binds @Singleton
	fun bindsUserRepository(
		userRepository: UserRepositoryImpl
	): UserRepository

	@Binds @Singleton
	fun bindsNotificationRepository(
		notificationRepository: NotificationRepositoryImpl
	): NotificationRepository
}
