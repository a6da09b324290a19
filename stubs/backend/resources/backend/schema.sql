-- Schema and first data of the backend stand-in (stubs/backend): a small working replacement of
-- the app's server, which can't be had here.
CREATE TABLE users (
    userID INT AUTO_INCREMENT PRIMARY KEY,
    loginName VARCHAR(100) NOT NULL UNIQUE,
    password VARCHAR(100) NOT NULL,
    name VARCHAR(200) DEFAULT '' NOT NULL,
    userPhone VARCHAR(50) DEFAULT '' NOT NULL,
    userEmail VARCHAR(200) DEFAULT '' NOT NULL,
    userBirthday VARCHAR(50) DEFAULT '' NOT NULL,
    userShahr VARCHAR(100) DEFAULT '' NOT NULL,
    userDescription VARCHAR(1000) DEFAULT '' NOT NULL,
    image VARCHAR(200) DEFAULT 'default.png' NOT NULL,
    userRole INT DEFAULT 0 NOT NULL,
    charge INT DEFAULT 0 NOT NULL,
    moarefcode VARCHAR(50) DEFAULT '' NOT NULL,
    userRegisterdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE TABLE visits (userID VARCHAR(50) PRIMARY KEY, ip VARCHAR(100), phonemodel VARCHAR(100),
    phoneserial VARCHAR(100), androidversion VARCHAR(20), brand VARCHAR(100));
CREATE TABLE posts (
    id INT AUTO_INCREMENT PRIMARY KEY,
    userID INT NOT NULL,
    content VARCHAR(5000) NOT NULL,
    insertdate VARCHAR(50) DEFAULT '' NOT NULL,
    premium BOOLEAN DEFAULT FALSE NOT NULL,
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE TABLE likes (userID INT NOT NULL, postID INT NOT NULL, PRIMARY KEY (userID, postID));
CREATE TABLE comments (
    commentID INT AUTO_INCREMENT PRIMARY KEY,
    postID INT NOT NULL,
    userID INT NOT NULL,
    content VARCHAR(2000) NOT NULL,
    target INT,
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
-- vote: 1 like, -1 dislike; one vote a user on a comment
CREATE TABLE commentvotes (userID INT NOT NULL, commentID INT NOT NULL, vote INT NOT NULL, PRIMARY KEY (userID, commentID));
CREATE TABLE follows (follower INT NOT NULL, followed INT NOT NULL, PRIMARY KEY (follower, followed));
-- kind: post or user
CREATE TABLE reports (sender INT NOT NULL, kind VARCHAR(10) NOT NULL, target INT NOT NULL, PRIMARY KEY (sender, kind, target));
-- type: comment, like (objectid = post id) or follow (objectid = the follower's id)
CREATE TABLE actions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner INT NOT NULL,
    actor INT NOT NULL,
    type VARCHAR(20) NOT NULL,
    objectid INT NOT NULL,
    isread BOOLEAN DEFAULT FALSE NOT NULL,
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE TABLE messages (
    id INT AUTO_INCREMENT PRIMARY KEY,
    sender INT NOT NULL,
    reciever INT NOT NULL,
    message VARCHAR(2000) NOT NULL,
    isread BOOLEAN DEFAULT FALSE NOT NULL,
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
CREATE TABLE chatblocks (blocker INT NOT NULL, blocked INT NOT NULL, PRIMARY KEY (blocker, blocked));
-- type: 1 bronze, 2 silver, 3 golden
CREATE TABLE premiums (userID INT PRIMARY KEY, type INT NOT NULL, expires TIMESTAMP NOT NULL);
CREATE TABLE transactions (id INT AUTO_INCREMENT PRIMARY KEY, userID INT, date VARCHAR(50), type VARCHAR(50),
    orderid VARCHAR(200), token VARCHAR(500), sku VARCHAR(50));
CREATE TABLE notifications (id INT AUTO_INCREMENT PRIMARY KEY, text VARCHAR(2000) NOT NULL, date VARCHAR(50) NOT NULL, link VARCHAR(500) NOT NULL);

INSERT INTO users (userID, loginName, password, name, userRole, userDescription)
    VALUES (23, 'hashtag', 'hashtag', 'پشتیبانی هشتگ', 1, 'حساب پشتیبانی');
ALTER TABLE users ALTER COLUMN userID RESTART WITH 24;
INSERT INTO notifications (text, date, link) VALUES ('به هشتگ خوش آمدید', '1405/9/26', 'app-host.example');
