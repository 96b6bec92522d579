package com.veldaren.rocketl.customcontent.productivity.projects.model.db.tables

/**
 * Declares TaskDao as an interface that has no members.
 */
interface TaskDao
