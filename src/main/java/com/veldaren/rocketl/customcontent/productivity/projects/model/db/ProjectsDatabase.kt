/*
 * Declares an abstract Room database base class that lists no entities or DAOs.
 */
package com.veldaren.rocketl.customcontent.productivity.projects.model.db

import androidx.room.RoomDatabase

abstract class ProjectsDatabase: RoomDatabase()
