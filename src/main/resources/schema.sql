CREATE TABLE IF NOT EXISTS user_info (
    id INT AUTO_INCREMENT PRIMARY KEY,
    account_id VARCHAR(100),
    user_name VARCHAR(100),
    dept_id VARCHAR(100),
    lead_leave VARCHAR(100),
    lead_id VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS unit_dept (
    id INT AUTO_INCREMENT PRIMARY KEY,
    dept_id VARCHAR(100),
    dept_name VARCHAR(200),
    org_leave_id VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS user_level (
    id INT AUTO_INCREMENT PRIMARY KEY,
    level_id VARCHAR(100),
    level_name VARCHAR(200),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS sys_db_source (
    id INT AUTO_INCREMENT PRIMARY KEY,
    db_source_id VARCHAR(100),
    db_source_type VARCHAR(20),
    db_link VARCHAR(500),
    db_user_name VARCHAR(100),
    db_pass_word VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_flow (
    id INT AUTO_INCREMENT PRIMARY KEY,
    flow_id VARCHAR(100),
    flow_name VARCHAR(200),
    flow_type VARCHAR(10),
    form_id VARCHAR(100),
    doc_num_rule VARCHAR(200),
    status VARCHAR(10),
    user_priv VARCHAR(2000),
    dept_priv VARCHAR(2000),
    level_priv VARCHAR(2000),
    manage_user VARCHAR(2000),
    create_time VARCHAR(30),
    create_user VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_process (
    id INT AUTO_INCREMENT PRIMARY KEY,
    process_id VARCHAR(100),
    flow_id VARCHAR(100),
    next_prcs VARCHAR(2000),
    create_time VARCHAR(30),
    create_user VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_form (
    id INT AUTO_INCREMENT PRIMARY KEY,
    form_id VARCHAR(100),
    table_name VARCHAR(100),
    html_code TEXT,
    script TEXT,
    style TEXT,
    mobile_html_code TEXT,
    mobile_script TEXT,
    mobile_style TEXT,
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_list (
    id INT AUTO_INCREMENT PRIMARY KEY,
    run_id VARCHAR(100),
    flow_id VARCHAR(100),
    flow_title VARCHAR(200),
    create_user VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_run_process (
    id INT AUTO_INCREMENT PRIMARY KEY,
    flow_id VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_entrust (
    id INT AUTO_INCREMENT PRIMARY KEY,
    flow_id VARCHAR(100),
    account_id VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS document_template (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(200),
    flow_id VARCHAR(100),
    org_id VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
